// 代替 EIM 框架的 EimCloudFramework: 初始化上下文、图片加载、目录和数据库
package com.comtop.eim.framework;

import android.content.Context;

import com.comtop.eim.framework.db.DbFactory;
import com.comtop.eim.framework.db.DbHelper;
import com.comtop.eim.framework.image.ImageManager;
import com.comtop.eim.framework.util.AppConfig;
import com.comtop.eim.framework.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class EimCloudFramework {

	public static void init(Context context, int mode) {
		EimCloud.context = context;
		if (ImageManager.imageLoader.isInited()) {
			ImageManager.imageLoader.destroy();
		}
		ImageManager.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/** 创建 FileUtils 用到的目录 */
	public static void initEnvironment() {
		new File(FileUtils.getVoiceFilePath("")).getParentFile().mkdirs();
		new File(FileUtils.getPictureFilePath("")).getParentFile().mkdirs();
		new File(FileUtils.getThumbFilePath("")).getParentFile().mkdirs();
	}

	/** 打开已注册的数据库 */
	public static void initDatabases() {
		String names = AppConfig.getAppSetting("databases", "");
		for (String name : names.split(",")) {
			if (name.length() > 0) {
				DbHelper helper = DbFactory.getSqliteHelper(name);
				if (!helper.isOpen()) {
					helper.open();
				}
			}
		}
	}
}
