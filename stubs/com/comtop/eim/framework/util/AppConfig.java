// 代替 EIM 框架的 AppConfig: 应用级的偏好设置
package com.comtop.eim.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.comtop.eim.framework.EimCloud;

public class AppConfig {

	static SharedPreferences prefs() {
		return EimCloud.getContext().getSharedPreferences("eim_app_config", Context.MODE_PRIVATE);
	}

	public static String getAppSetting(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void setAppSetting(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
