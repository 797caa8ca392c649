// 代替 EIM 框架的图片工具
package com.comtop.eim.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean saveFile(Bitmap bitmap, String path, Context context) {
		try {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			Log.e("BitmapUtil-saveFile", e.getMessage());
			return false;
		}
	}

	public static boolean saveBitmapAsHead(Context context, Bitmap bitmap, String path) {
		return saveFile(bitmap, path, context);
	}
}
