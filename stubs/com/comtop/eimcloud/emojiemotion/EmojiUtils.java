// 代替 EIM 框架的 emoji 工具: 把 emoji 写成 [U+十六进制]
package com.comtop.eimcloud.emojiemotion;

import android.content.Context;

public class EmojiUtils {

	static EmojiUtils instance;

	public static synchronized EmojiUtils getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiUtils();
		}
		return instance;
	}

	public String parseEmoji(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			if (cp >= 0x1F000 || Character.getType(cp) == Character.OTHER_SYMBOL) {
				result.append("[U+").append(Integer.toHexString(cp).toUpperCase()).append("]");
			} else {
				result.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return result.toString();
	}
}
