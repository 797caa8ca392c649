// 代替宿主的消息类型
package com.comtop.eim.framework.db.model;

public enum MsgType {
	TEXT, PICTURE, VOICE, TEXTDRAFT;

	public static int getValue(MsgType type) {
		return type.ordinal();
	}
}
