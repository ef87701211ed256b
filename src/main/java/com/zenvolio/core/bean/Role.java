/*
 * A role reduced to its id; BaseApplication builds one from a stored preference.
 */
package com.zenvolio.core.bean;

public class Role {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
