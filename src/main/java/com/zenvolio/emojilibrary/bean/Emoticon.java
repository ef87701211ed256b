/*
 * An emoticon reference carried in a chat message body: package id, id, type and display size.
 */
package com.zenvolio.emojilibrary.bean;

public class Emoticon {
	private String pkgid;
	private String id;
	private int type;
	private int width;
	private int height;

	public String getPkgid() {
		return pkgid;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
