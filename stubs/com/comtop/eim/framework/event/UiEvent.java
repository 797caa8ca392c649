// 代替 EIM 框架的界面事件
package com.comtop.eim.framework.event;

public class UiEvent extends BaseEvent {

	private static final long serialVersionUID = 1L;
}
