// 代替宿主的通讯录: 从 addressbook.properties(编号=姓名)读取人员
package com.comtop.eim.framework.db.dao;

import com.comtop.eim.framework.db.model.AddressBookVO;
import com.comtop.eim.framework.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class AddressBookDAO {

	static Properties users;

	public static synchronized AddressBookVO getUser(String id) {
		if (users == null) {
			users = new Properties();
			try {
				Reader reader = new InputStreamReader(AddressBookDAO.class.getResourceAsStream("addressbook.properties"), "UTF-8");
				users.load(reader);
				reader.close();
			} catch (Exception e) {
				Log.e("AddressBookDAO", e.getMessage());
			}
		}
		String name = users.getProperty(id);
		return name == null ? null : new AddressBookVO(name);
	}
}
