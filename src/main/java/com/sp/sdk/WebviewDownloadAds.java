package com.sp.sdk;

/**
 * 网页下载广告类
 */
public class WebviewDownloadAds extends SelfDownloadAds {

}
