// 代替移动框架的启动页广告接收器(只作类型)
package com.comtop.mobile.view.welcome;

public class AdBaseReceiver {
}
