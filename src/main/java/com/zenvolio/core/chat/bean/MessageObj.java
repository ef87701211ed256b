/*
 * One chat message with its owner role, scope, read flag, date and content. MessageHandler stores
 * it as JSON and copies its ids and date into columns.
 */
package com.zenvolio.core.chat.bean;

public class MessageObj {
	public long myRoleId;
	public int scope;
	public boolean isUnRead;
	public long date;
	public Content content;

	public static class Content {
		public long tempID;
		public long cid;
		public Sender sender;
		public MessageBody body;
	}

	public static class Sender {
		public long uid;
		public long roleID;
		public String nick_name;
		public String label;
		public String avatar;
	}
}
