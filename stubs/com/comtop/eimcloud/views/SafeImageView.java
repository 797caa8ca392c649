// 代替 EIM 框架的 SafeImageView
package com.comtop.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SafeImageView extends ImageView {

	public SafeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
