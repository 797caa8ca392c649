// 代替 EIM 框架的看图界面基类
package com.comtop.eimcloud.imageviewer;

import com.comtop.eimcloud.base.BaseActivity;

public class ImageViewerBaseActivity extends BaseActivity {
}
