// 代替 EIM 框架的界面基类: 事件总线登记和标题栏的回调
package com.comtop.eimcloud.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {

	public void registerEvent() {
		EventBus.getDefault().register(this);
	}

	public void unRegisterEvent() {
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(Object event) {
	}

	public void OnLeftBtnClick(View v) {
	}

	public void OnRightIBtnClick(View v) {
	}

	public void initCenterTv(TextView cTv) {
	}

	public void initRightIBtn(ImageButton ibtn) {
	}

	public static int getAnimActivityIn() {
		return android.R.anim.slide_in_left;
	}

	public static int getAnimActivityOut() {
		return android.R.anim.slide_out_right;
	}
}
