/*
 * Maps one bulk-message record to the MESSAGING table through ORMLite annotations. Every stored
 * column is a String, including numeric values such as the send time, file size and duration.
 * Recipient ids are kept as one comma-separated string. playOver has no annotation, so it is never
 * written to the table. Records sort by send time, with createDate parsed as milliseconds.
 */
package com.evtavia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群发消息记录
 */
@DatabaseTable(tableName = "MESSAGING")
public class MessagingVO implements Comparable<MessagingVO> {

	/**
	 * Because the key is declared with id = true rather than generatedId, ORMLite does not assign
	 * it, so the caller must set it before the record is created.
	 */
	@DatabaseField(columnName = "ID", id = true)
	String id;
	/** 消息类型,0 文本,1 图片,2 语音 */
	@DatabaseField(columnName = "TYPE")
	String type;
	@DatabaseField(columnName = "CONTENT")
	String content;
	/** 收信人id,逗号分隔 */
	@DatabaseField(columnName = "USER_IDS")
	String userIds;
	@DatabaseField(columnName = "USER_NAMES")
	String userNames;
	/** 发送结果,0 未发送,1 发送成功,2 发送失败 */
	@DatabaseField(columnName = "STATUS")
	String status;
	/** 发送时间(毫秒) */
	@DatabaseField(columnName = "CREATE_DATE")
	String createDate;
	/**
	 * The columns from FID through MD5 hold attachment metadata as text, while ResultVO keeps
	 * duration as an int and fileSize as a long, so values are converted when they are copied
	 * between the two classes.
	 */
	@DatabaseField(columnName = "FID")
	String fid;
	@DatabaseField(columnName = "MIME_TYPE")
	String mimeType;
	@DatabaseField(columnName = "FILE_SIZE")
	String fileSize;
	@DatabaseField(columnName = "DURATION")
	String duration;
	@DatabaseField(columnName = "MD5")
	String md5;
	/** 语音是否已播放,不保存 */
	boolean playOver;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserIds() {
		return userIds;
	}
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
	public String getUserNames() {
		return userNames;
	}
	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setPlayOver(boolean playOver) {
		this.playOver = playOver;
	}
	
	/** 按发送时间升序 */
	@Override
	public int compareTo(MessagingVO another) {
		// Both createDate values must be decimal digit strings; a null or non-numeric value makes
		// parseLong throw NumberFormatException, which aborts any sort that reaches that record.
		long time = Long.parseLong(createDate);
		long anotherTime = Long.parseLong(another.createDate);
		// The longs are compared directly instead of subtracting them and casting to int, which
		// could overflow and flip the sign. For example, 1000 against 2500 gives -1, so this
		// record sorts first.
		return time < anotherTime ? -1 : (time == anotherTime ? 0 : 1);
	}
}
