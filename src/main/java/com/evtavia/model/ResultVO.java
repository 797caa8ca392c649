/*
 * Holds the outcome of a send or upload, which is a success flag with a description, together with
 * details of the file involved: fid, MD5, duration, byte size and local path. The class has no
 * logic.
 */
package com.evtavia.model;

/**
 * 发送或上传的结果
 */
public class ResultVO {

	boolean result;
	String desc;
	String fid;
	String md5;
	/**
	 * duration and fileSize are numeric here but are Strings in MessagingVO, so they must be
	 * converted when copied across.
	 */
	int duration;
	long fileSize;
	String path;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
