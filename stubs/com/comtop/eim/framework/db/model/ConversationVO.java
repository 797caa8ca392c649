// 代替宿主的会话实体
package com.comtop.eim.framework.db.model;

public class ConversationVO {

	String converId;
	long lastModifyTime;
	String lastMsgContent;
	int lastMsgState;
	MsgType lastMsgType;

	public String getConverId() {
		return converId;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}

	public void setLastMsgState(int lastMsgState) {
		this.lastMsgState = lastMsgState;
	}

	public void setLastMsgType(MsgType lastMsgType) {
		this.lastMsgType = lastMsgType;
	}
}
