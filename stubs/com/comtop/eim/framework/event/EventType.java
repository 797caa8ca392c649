// 代替 EIM 框架的事件类型
package com.comtop.eim.framework.event;

public enum EventType {
	PERSONSELECT_RESULT, SELECT_PIC_RESULT, UI_CUSTOM, UI_START_PLAY_VOICE_MESSAGE
}
