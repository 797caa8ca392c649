// 代替 EIM 框架的时间格式化
package com.comtop.eim.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormater {

	public static String formatStrTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
