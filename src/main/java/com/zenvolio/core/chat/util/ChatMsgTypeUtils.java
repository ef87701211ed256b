package com.zenvolio.core.chat.util;

public class ChatMsgTypeUtils {

	/** The adapter draws body types 1 to 12 and 14; 13 and 15 up would hit the goods-card or own-side view types. */
	public static boolean isUnknownChatType(int type) {
		return type < 1 || type == 13 || type > 14;
	}
}
