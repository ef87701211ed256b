/*
 * Content of an image feed (type 2): image URLs and text.
 */
package com.zenvolio.core.feed.bean;

public class FeedContentImage {
	private String[] images;
	private String text;

	public String[] getImages() {
		return images;
	}

	public String getText() {
		return text;
	}
}
