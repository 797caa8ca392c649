/*
 * Holds two int resource ids, one for a name and one for a background, for a list entry.
 */
package com.evtavia.model;

/**
 * 更多列表
 */
public class MoreData {

	int nameRes;
	int bgRes;
	
	public int getBgRes() {
		return bgRes;
	}
	public int getNameRes() {
		return nameRes;
	}
	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}
	public void setNameRes(int nameRes) {
		this.nameRes = nameRes;
	}
	
	
	
}
