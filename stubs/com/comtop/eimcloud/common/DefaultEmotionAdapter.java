// 代替 EIM 框架的默认表情: 表情名、名字到序号、序号到图片缓存(图片在 assets/emotion/序号@2x.png)
package com.comtop.eimcloud.common;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class DefaultEmotionAdapter {

	public static String[] explains = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴" };

	public static Map<String, Integer> explainsMap = new HashMap<String, Integer>();

	public static Map<Integer, Bitmap> emotionsMap = new HashMap<Integer, Bitmap>();

	static {
		for (int i = 0; i < explains.length; i++) {
			explainsMap.put(explains[i], i);
		}
	}
}
