package com.sp.sdk;

/**
 * 通知栏GooglePlayAds
 *
 */
public class NotificationGooglePlayAds extends  GooglePlayAds{

}
