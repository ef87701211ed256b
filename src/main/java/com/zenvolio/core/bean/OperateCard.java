/*
 * Holds an operate card of a chat message body: title, description and image URL.
 */
package com.zenvolio.core.bean;

public class OperateCard {
	private String title;
	private String desc;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
