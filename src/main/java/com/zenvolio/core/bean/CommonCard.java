/*
 * Holds a card carried in a chat message body: its type, click target, image, title and
 * description. Only the image has a setter, so the other fields are filled only by reflection,
 * such as Gson parsing stored messages.
 */
package com.zenvolio.core.bean;

public class CommonCard {
	private int cardType;
	private String cardClick;
	private String cardImage;
	private String cardTitle;
	private String cardDescr;

	public int getCardType() {
		return cardType;
	}

	public String getCardClick() {
		return cardClick;
	}

	public String getCardImage() {
		return cardImage;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public String getCardDescr() {
		return cardDescr;
	}
}
