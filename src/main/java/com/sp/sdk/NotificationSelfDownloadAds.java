package com.sp.sdk;

/**
 * 通知栏自下载广告类
 */
public class NotificationSelfDownloadAds extends SelfDownloadAds {

}
