// 代替移动框架的 BasePath: 设定应用文件的根目录
package com.comtop.mobile.common;

import android.app.Activity;

import com.comtop.eim.framework.util.AppConfig;

import java.io.File;

public class BasePath {

	public static void init(Activity activity, String name) {
		File root = new File(activity.getFilesDir(), name);
		root.mkdirs();
		AppConfig.setAppSetting("BasePath", root.getPath());
	}
}
