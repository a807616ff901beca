/*
 * Shared static state: two mutable flags read across the SDK, preference key names, and the ad
 * folder prefix under the app's files directory.
 */
package com.sp.sdk;

/**
 * 广告常量
 */
public class AdConstants {

	public static boolean forceShow = false;// 强制获取并显示广告
	public static boolean startupAdsEnabled = false;// 是否允许广告显示服务显示广告
	public static String adsOnSuccessKey = "Ads_B_On_Success";// 上次广告获取是否成功
	public static String intervalErrorKey = "Ads_Get_Error_Interval_Time";// 获取失败时的重试时间间隔
	public static String downloadedFlagKey = "Ads_B_Downloaded_Flag";// 广告游戏是否已下载
	public static String usePushKey = "Ads_B_Use_Push";// 是否使用推送
	public static String floatViewKey = "Ads_B_Float_View";// 是否使用浮动窗口
	/**
	 * Ends with a slash because callers append file names to it directly.
	 */
	public static String filePathPrefix = "sr_ads/";// 广告文件夹 位于应用的files文件夹下
}
