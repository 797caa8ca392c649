// 代替 EIM 框架的标题栏: 返回键、中间标题、右边的图片按钮
package com.comtop.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comtop.eimcloud.base.BaseActivity;

public class HeadView extends LinearLayout {

	ImageButton btnLeft;
	TextView tvCenter;
	ImageButton btnRight;

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		btnLeft = new ImageButton(context);
		btnLeft.setImageResource(android.R.drawable.ic_media_previous);
		tvCenter = new TextView(context);
		tvCenter.setGravity(Gravity.CENTER);
		btnRight = new ImageButton(context);
		btnRight.setVisibility(View.GONE);
		addView(btnLeft);
		addView(tvCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(btnRight);
	}

	/** 模式 5 显示右边按钮 */
	public void setHeadParams(int mode, BaseActivity activity) {
		activity.initCenterTv(tvCenter);
		if (mode == 5) {
			btnRight.setVisibility(View.VISIBLE);
			activity.initRightIBtn(btnRight);
		}
	}

	public void setOnHeadClick(final BaseActivity activity) {
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.OnLeftBtnClick(v);
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.OnRightIBtnClick(v);
			}
		});
	}
}
