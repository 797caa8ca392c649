// 代替 EIM 框架的 PluginUtil: 打开宿主应用的界面
package com.comtop.eim.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PluginUtil {

	public static void startPlugin(Context context, String pkg, String className, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(pkg, className);
		intent.putExtras(bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
