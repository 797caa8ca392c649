// 代替 EIM 框架的文件工具: 根目录由 BasePath 设定, 语音、图片、缩略图按 md5 存放
package com.comtop.eim.framework.util;

import com.comtop.eim.framework.EimCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static String getRootPath() {
		String root = AppConfig.getAppSetting("BasePath", EimCloud.getContext().getFilesDir().getPath());
		return root + File.separator;
	}

	public static String getVoiceFilePath(String md5) {
		return getRootPath() + "voice" + File.separator + md5 + ".spx";
	}

	public static String getPictureFilePath(String md5) {
		return getRootPath() + "picture" + File.separator + md5 + ".jpg";
	}

	public static String getThumbFilePath(String md5) {
		return getRootPath() + "thumb" + File.separator + md5 + ".jpg";
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean copy(File src, File dest, boolean overwrite) {
		if (dest.exists() && !overwrite) {
			return false;
		}
		try {
			dest.getParentFile().mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			Log.e("FileUtils-copy", e.getMessage());
			return false;
		}
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}
}
