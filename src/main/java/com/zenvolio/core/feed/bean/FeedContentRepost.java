/*
 * Content of a repost feed (type 5): the nested reposted feed plus the repost's own text.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

public class FeedContentRepost {
	private Feed feed;
	private String text;

	public Feed getFeed() {
		return feed;
	}

	public String getText() {
		return text;
	}
}
