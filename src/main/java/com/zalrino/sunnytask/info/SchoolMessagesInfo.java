/*
 * Holds one school message: id, sender, title, type, content, send date and read and deleted
 * flags, all as Strings. The school messages fragment fills a list of these with Gson from the
 * reply's Data array, matching JSON keys to these exact field names. Renaming a field therefore
 * leaves it null after parsing.
 */
package com.zalrino.sunnytask.info;

public class SchoolMessagesInfo {
	private String MessageID;
	private String SendUserID;
	private String Title;
	private String MsgType;
	private String MsgContent;
	private String SendDate;
	/**
	 * IsRead and IsDel are strings, so their values arrive exactly as the server sends them and
	 * are compared as text.
	 */
	private String IsRead;
	private String IsDel;

	public String getMessageID() {
		return MessageID;
	}

	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

	public String getSendUserID() {
		return SendUserID;
	}

	public void setSendUserID(String sendUserID) {
		SendUserID = sendUserID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	public String getMsgContent() {
		return MsgContent;
	}

	public void setMsgContent(String msgContent) {
		MsgContent = msgContent;
	}

	public String getSendDate() {
		return SendDate;
	}

	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	public String getIsRead() {
		return IsRead;
	}

	public void setIsRead(String isRead) {
		IsRead = isRead;
	}

	public String getIsDel() {
		return IsDel;
	}

	public void setIsDel(String isDel) {
		IsDel = isDel;
	}

}
