/*
 * Content of a text feed (type 1): its text only.
 */
package com.zenvolio.core.feed.bean;

public class FeedContentText {
	private String text;

	public String getText() {
		return text;
	}
}
