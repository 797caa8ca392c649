// 代替宿主的通讯录人员
package com.comtop.eim.framework.db.model;

public class AddressBookVO {

	String name;

	public AddressBookVO(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
