package com.zenvolio.core.bean;

public class OperateAction {
	private int aid;
	// The action's parameters, as JSON text.
	private String p;

	public int getAid() {
		return aid;
	}

	public String getP() {
		return p;
	}
}
