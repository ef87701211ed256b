/*
 * A feed as parsed from JSON: its type, its type-dependent content text, and the sender's image
 * and name. FeedUtil reads the type and content to build a preview.
 */
package com.zenvolio.core.network.restful.api.request.feed;

public class Feed {
	private int feedType;
	// JSON text whose shape depends on feedType.
	private String feedContent;
	private String senderImg;
	private String senderName;

	public int getFeedType() {
		return feedType;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public String getSenderImg() {
		return senderImg;
	}

	public String getSenderName() {
		return senderName;
	}
}
