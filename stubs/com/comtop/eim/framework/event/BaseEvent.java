// 代替 EIM 框架的事件基类
package com.comtop.eim.framework.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	EventType type;
	String result;

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
