// 代替 EIM 框架的提示工具
package com.comtop.eim.framework.util;

import android.widget.Toast;

import com.comtop.eim.framework.EimCloud;

public class ToastUtils {

	public static void showShortToast(String text) {
		Toast.makeText(EimCloud.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(EimCloud.getContext(), text, Toast.LENGTH_LONG).show();
	}
}
