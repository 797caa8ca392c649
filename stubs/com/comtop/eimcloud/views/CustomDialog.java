// 代替 EIM 框架的加载对话框
package com.comtop.eimcloud.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	TextView tvLoading;

	public CustomDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		tvLoading = new TextView(context);
		layout.addView(tvLoading);
		setContentView(layout);
	}

	public void setLoadingText(String text) {
		tvLoading.setText(text);
	}
}
