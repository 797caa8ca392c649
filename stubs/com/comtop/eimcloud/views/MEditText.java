// 代替 EIM 框架的输入框: 把当前文字交给分段监听
package com.comtop.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class MEditText extends EditText {

	public interface OnGetSegmentDataListener {
		void getText(List<String> texts);
	}

	OnGetSegmentDataListener segmentListener;

	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGetSegmentDataListener(OnGetSegmentDataListener listener) {
		this.segmentListener = listener;
	}

	public void getTextCallBack() {
		if (segmentListener != null) {
			List<String> texts = new ArrayList<String>();
			texts.add(getText().toString());
			segmentListener.getText(texts);
		}
	}
}
