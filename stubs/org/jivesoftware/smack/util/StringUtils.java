// 代替框架改过的 Smack 的 StringUtils
package org.jivesoftware.smack.util;

public class StringUtils {

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
