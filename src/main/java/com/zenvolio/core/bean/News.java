/*
 * Holds an article carried in a chat message body as articleString: thumbnail, title and
 * description. Only the thumbnail has a setter; Gson parsing fills the rest.
 */
package com.zenvolio.core.bean;

public class News {
	private String article_thumbnail;
	private String article_title;
	private String article_desc;

	public String getArticle_thumbnail() {
		return article_thumbnail;
	}

	public void setArticle_thumbnail(String article_thumbnail) {
		this.article_thumbnail = article_thumbnail;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_desc() {
		return article_desc;
	}
}
