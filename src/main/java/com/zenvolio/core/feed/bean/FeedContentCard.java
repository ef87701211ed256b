/*
 * Content of a card feed (type 8): its image and text.
 */
package com.zenvolio.core.feed.bean;

public class FeedContentCard {
	private String image;
	private String text;

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}
}
