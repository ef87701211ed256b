/*
 * Holds the body of one chat message. Its type selects which of the other fields mean anything,
 * and ChatMsgTypeUtils treats types outside 1 to 12 and 14 as unknown. Gson writes and reads the
 * whole object as part of MessageObj, so renaming a field changes the stored JSON keys.
 */
package com.zenvolio.core.chat.bean;

import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.emojilibrary.bean.Emoticon;

public class MessageBody {
	public int type;
	public String text;
	public long time;
	/**
	 * These flags are boxed, so when the JSON has no such key they read back as null rather than
	 * false, and unboxing them then throws a NullPointerException.
	 */
	public Boolean isShowSendTime;
	public Boolean isSendingSuccess;
	public Boolean isFileUploadSuccess;
	public Boolean isShowFailureIcon;
	public Boolean isChecked;
	public String imageUrl;
	public int voiceLength;
	public Integer videoLength;
	public String videoImageUrl;
	public Location location;
	public int userGender;
	public String userAvatar;
	public String userNickname;
	public String userLabel;
	public Feed feedString;
	public OperateCard operateCardString;
	public News articleString;
	public CommonCard cardString;
	public Emoticon emoticon;
	public String unknownTypeBody;

	public static class Location {
		public double longitude;
		public double latitude;
		public String address;
	}
}
