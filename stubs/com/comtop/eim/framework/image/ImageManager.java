// 代替 EIM 框架的 ImageManager: Universal Image Loader 的实例和显示选项
package com.comtop.eim.framework.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageManager {

	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
}
