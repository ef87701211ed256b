/*
 * Content of news feeds (types 6 and 7): news image and text.
 */
package com.zenvolio.core.feed.bean;

public class FeedContentNews {
	private String newsImage;
	private String text;

	public String getNewsImage() {
		return newsImage;
	}

	public String getText() {
		return text;
	}
}
