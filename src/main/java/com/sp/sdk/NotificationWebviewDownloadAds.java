package com.sp.sdk;

/**
 * 通知栏网页下载广告类
 */
public class NotificationWebviewDownloadAds extends SelfDownloadAds {

}
