/*
 * A one-constant enum naming how a notification ad's tap behaves.
 */
package com.sp.sdk;

/**
 * 通知栏广告的点击方式
 */
public enum NotificationShowMode {
	Show_Notification_Into_Page_Select_Market// 进入广告页面或者直接打开市场
}
