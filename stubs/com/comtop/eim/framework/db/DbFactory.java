// 代替 EIM 框架的 DbFactory: 登记数据库, 按名字给出数据库帮助类
package com.comtop.eim.framework.db;

import com.comtop.eim.framework.EimCloud;
import com.comtop.eim.framework.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class DbFactory {

	static Map<String, DbHelper> helpers = new HashMap<String, DbHelper>();

	public static void registerDatabase(String name, String version) {
		String names = AppConfig.getAppSetting("databases", "");
		if (!("," + names + ",").contains("," + name + ",")) {
			AppConfig.setAppSetting("databases", names.length() == 0 ? name : names + "," + name);
		}
	}

	public static synchronized DbHelper getSqliteHelper(String name) {
		DbHelper helper = helpers.get(name);
		if (helper == null || helper.context != EimCloud.getContext()) {
			helper = new DbHelper(EimCloud.getContext(), name);
			helpers.put(name, helper);
		}
		return helper;
	}
}
