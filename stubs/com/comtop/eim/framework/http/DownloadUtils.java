// 代替 EIM 框架的 DownloadUtils(只作类型)
package com.comtop.eim.framework.http;

public class DownloadUtils {

	public interface DownloadListener {
	}
}
