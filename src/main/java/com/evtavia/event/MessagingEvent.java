/*
 * Custom UI event that carries a string flag and/or a ResultVO between senders and listeners. The
 * three constructors differ only in which of the two fields they fill. A field left out stays
 * null.
 */
package com.evtavia.event;

import com.comtop.eim.framework.event.BaseEvent;
import com.comtop.eim.framework.event.EventType;
import com.evtavia.model.ResultVO;

/**
 * 自定义事件实体
 */
public class MessagingEvent extends BaseEvent {

	private static final long serialVersionUID = 4762635588272285998L;

	String flag;
	ResultVO resultVO;
	
	@Override
	public void setType(EventType type) {
		super.setType(type);
	}
	
	/**
	 * Always reports UI_CUSTOM, whatever was passed to setType.
	 */
	@Override
	public EventType getType() {
		return EventType.UI_CUSTOM;
	}

	public MessagingEvent(String flag) {
		super();
		this.flag = flag;
	}
	
	
	public MessagingEvent(String flag, ResultVO resultVO) {
		super();
		this.flag = flag;
		this.resultVO = resultVO;
	}

	public MessagingEvent(ResultVO resultVO) {
		super();
		this.resultVO = resultVO;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}
}
