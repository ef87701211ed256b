/*
 * Turns a Feed into the image URL and text that a preview shows. It parses the feedContent JSON
 * with the content class that matches feedType. Types 1, 2, 3, 5, 6, 7 and 8 are handled; any
 * other type, 4 included, falls through the switch and yields two empty strings.
 */
package com.zenvolio.core.feed.util;

import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

public class FeedUtil {

	/** {image URL, text} of the feed by its type, "" for either when there is none. */
	public static String[] getFeedContent(Feed feed) {
		String url = null;
		String text = null;
		switch (feed.getFeedType()) {
		case 1:
			text = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class).getText();
			break;
		case 2:
			FeedContentImage image = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
			// Only the first URL is used, so the images array must hold at least one entry.
			url = image.getImages()[0];
			text = image.getText();
			break;
		case 3:
			FeedContentVideo video = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
			url = video.getVideoImage();
			text = video.getText();
			break;
		case 5:
			// A repost shows the reposted feed's image with the repost's own text.
			FeedContentRepost repost = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentRepost.class);
			// The nested feed goes through the same switch, so a repost of a repost takes the
			// innermost image. For example, a type 5 feed wrapping a type 2 feed yields that
			// feed's first image URL.
			url = getFeedContent(repost.getFeed())[0];
			text = repost.getText();
			break;
		case 6:
		case 7:
			FeedContentNews news = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentNews.class);
			url = news.getNewsImage();
			text = news.getText();
			break;
		case 8:
			FeedContentCard card = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
			url = card.getImage();
			text = card.getText();
			break;
		}
		// A null from an unhandled type or a missing JSON field becomes "". For example, a type 1
		// feed gives {"", its text}.
		return new String[] {url == null ? "" : url, text == null ? "" : text};
	}
}
