/*
 * Content of a video feed (type 3): preview image and text.
 */
package com.zenvolio.core.feed.bean;

public class FeedContentVideo {
	private String videoImage;
	private String text;

	public String getVideoImage() {
		return videoImage;
	}

	public String getText() {
		return text;
	}
}
