// 代替移动框架的启动页: 显示图标, 后台加载数据后交回主线程
package com.comtop.mobile.view.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public abstract class StartBaseAcvitity extends Activity {

	protected Activity mActivity;

	protected ImageView mIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mIcon = new ImageView(this);
		mIcon.setImageResource(getIconRes());
		setContentView(mIcon);
		afterView();
	}

	protected void loadData() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("StartBaseAcvitity-loadData") {
			public void run() {
				final Object result = doInBackgroundLoadData();
				handler.post(new Runnable() {
					public void run() {
						onPostExecuteLoadData(result);
					}
				});
			}
		}.start();
	}

	protected abstract Object doInBackgroundLoadData(Object... args);

	protected abstract void onPostExecuteLoadData(Object result);

	protected abstract int getIconRes();

	protected abstract void afterView();

	/** 启动页广告, null 表示没有 */
	protected abstract AdBaseReceiver getAdReceiver();
}
