// 代替 EIM 框架的表情面板: 默认表情、删除键和几个动画表情
package com.comtop.eimcloud.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comtop.eim.framework.util.Log;
import com.comtop.eimcloud.common.DefaultEmotionAdapter;

public class EmotionPanel extends LinearLayout {

	public interface OnDefaultEmotionSelected {
		void onSelected(int position);
	}

	public interface OnDefaultEmotionDel {
		void onDel();
	}

	public interface OnAnimationEmotionSelected {
		void onSelected(String path);
	}

	static final String[] ANIMATIONS = { "emotion/gif/haha.gif", "emotion/gif/bye.gif", "emotion/gif/ok.gif" };

	OnDefaultEmotionSelected defaultSelected;
	OnDefaultEmotionDel defaultDel;
	OnAnimationEmotionSelected animationSelected;

	public EmotionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < DefaultEmotionAdapter.explains.length; i++) {
			final int position = i;
			ImageView emotion = new ImageView(context);
			emotion.setContentDescription(DefaultEmotionAdapter.explains[i]);
			try {
				emotion.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("emotion/" + i + "@2x.png")));
			} catch (Exception e) {
				Log.e("EmotionPanel", e.getMessage());
			}
			emotion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (defaultSelected != null) {
						defaultSelected.onSelected(position);
					}
				}
			});
			addView(emotion);
		}
		TextView del = new TextView(context);
		del.setText("删除");
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (defaultDel != null) {
					defaultDel.onDel();
				}
			}
		});
		addView(del);
		for (final String path : ANIMATIONS) {
			TextView animation = new TextView(context);
			animation.setText(path);
			animation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (animationSelected != null) {
						animationSelected.onSelected(path);
					}
				}
			});
			addView(animation);
		}
	}

	public void setDefaultEmotionSelectedListener(OnDefaultEmotionSelected listener) {
		this.defaultSelected = listener;
	}

	public void setDefaultEmotionDelListener(OnDefaultEmotionDel listener) {
		this.defaultDel = listener;
	}

	public void setAnimationEmotionSelectedListener(OnAnimationEmotionSelected listener) {
		this.animationSelected = listener;
	}
}
