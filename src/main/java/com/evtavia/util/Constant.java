/*
 * Holds the constants used around message sending: event flags for sending and uploading, the
 * preference keys for database versions, and string codes for message type and send result. The
 * codes are digit strings, so they are compared as text.
 */
package com.evtavia.util;

public class Constant{
	/** 发送动作,发送消息(文字,图片,音频,视频) */
	public static final String EVENT_FLAG_SEND_MESSAGE = "sendMessage";
	/** 发送动作,上传图片 */
	public static final String EVENT_FLAG_UPLOAD_PIC = "uploadPic";
	/** 发送动作,上传视频 */
	public static final String EVENT_FLAG_UPLOAD_VIC = "uploadVic";

	/*** sharePreference的dbversionkey */
	public static final String DB_VERSION = "dbVersion";
	/*** sharePreference的旧dbversionkey */
	public static final String DB_VERSION_OLD = "oldDbVersion";

	/*
	 * 消息类型,0 文本,1 图片,2 视频
	 */
	public final static String TYPE_MESSAGE_TEXT = "0";
	public final static String TYPE_MESSAGE_PIC = "1";
	public final static String TYPE_MESSAGE_VIC = "2";

	/*
	 * 消息发送结果,0 未发送,1 发送成功,2 发送失败
	 */
	public final static String FLAG_SEND_RESULT_UNDO = "0";
	/**
	 * Success is "1" and failure "2", while "0" marks a message not yet sent.
	 */
	public final static String FLAG_SEND_RESULT_SUCCESS = "1";
	public final static String FLAG_SEND_RESULT_FAIL = "2";
	
	/** 最大人员选择数量 */
	public static final int MAX_SELECT_PERSON_NUM = 100;
}
