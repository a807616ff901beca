/*
 * Turns an ad server response into stored ad assets and config, and later shows the stored ad.
 * dispatchAds parses the JSON and reads its "Ads_Category" value to pick an ad class. That class's
 * downloadAssets fetches the images and, on success, writes the config and category into the
 * "Setting_Infos_iDoing" preferences. savedAds reads that category and config back, and showAds
 * uses the result to open either the market page or SrActivity. showAds therefore finds nothing
 * until a dispatch has saved a config.
 */
package com.sp.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告分发器
 */
public class AdsDispatcher
{
	
	/**
	 * 根据广告请求返回的广告类型对广告进行分发拆解
	 * @param response 服务器返回广告文本
	 * @param context 上下文实例
	 * @return 拆解结果
	 */
	public int dispatchAds(String response,Context context)
	{
		JSONObject adsJson=null;
		// Stays -1 when parsing fails, when the category name is unknown, or when any exception is
		// thrown below, since the final catch takes every Exception.
		int ret=-1;
		try
		{
			adsJson = new JSONObject(response);
			String strAdsCategory=adsJson.getString("Ads_Category");
			// valueOf throws IllegalArgumentException for a name that is not an AdCategory
			// constant, which the generic catch turns into -1.
			AdCategory adCategory=AdCategory.valueOf(strAdsCategory);
			
			// Each case builds the matching ad class and returns its downloadAssets result: 0 for
			// a fresh download, 1 when the icon already existed (base class), and -1 on failure.
			switch (adCategory)
			{
				case SELF_DOWNLOAD_ADS:
					SelfDownloadAds selfDownloadAds=new SelfDownloadAds();
					ret=selfDownloadAds.downloadAssets(adsJson, context);
					break;
					
				case NOTIFICATION_SELF_DOWNLOAD_ADS:
					NotificationSelfDownloadAds nSelfDownloadAds=new NotificationSelfDownloadAds();
					ret=nSelfDownloadAds.downloadAssets(adsJson, context);
					break;
					
				case WEBVIEW_DOWNLOAD_ADS:
					WebviewDownloadAds webDownloadAds=new WebviewDownloadAds();
					ret=webDownloadAds.downloadAssets(adsJson, context);
					break;
					
				case NOTIFICATION_WEBVIEW_DOWNLOAD_ADS:
					NotificationWebviewDownloadAds nwDownloadAds=new NotificationWebviewDownloadAds();
					ret=nwDownloadAds.downloadAssets(adsJson, context);
					break;
					
				case GOOGLE_PLAY_ADS:
					GooglePlayAds googlePlayAds=new GooglePlayAds();
					ret=googlePlayAds.downloadAssets(adsJson, context);
					break;
					
				case NOTIFICATION_GOOGLE_PLAY_ASD:
					NotificationGooglePlayAds nGpAds=new NotificationGooglePlayAds();
					ret=nGpAds.downloadAssets(adsJson, context);
					break;

				default:
					break;
			}
			
		}catch (JSONException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return ret;
	}
	
	/**
	 * 显示已保存的广告，通知栏广告由NotificationStarter显示
	 * @param context 上下文实例
	 */
	public void showAds(Context context)
	{
		// Only the three non-notification categories are accepted, so a saved notification
		// category yields null here.
		SelfDownloadAds ads=savedAds(context, AdCategory.SELF_DOWNLOAD_ADS, AdCategory.WEBVIEW_DOWNLOAD_ADS, AdCategory.GOOGLE_PLAY_ADS);
		if(ads!=null&&ads.shouldShowAds(context))
		{
			// The market shortcut applies only to Google Play ads whose config sets openGpDirect;
			// every other ad opens SrActivity.
			context.startActivity(adsIntent(context, ads, ads instanceof GooglePlayAds&&ads.openGpDirect));
		}
	}
	
	/**
	 * 读取已保存的广告
	 * @param context 上下文实例
	 * @param categories 接受的广告类型
	 * @return 已载入参数的广告，没有广告或类型不符时为null
	 */
	static SelfDownloadAds savedAds(Context context, AdCategory... categories)
	{
		// This is the category name that saveAdsConfig stores alongside the config.
		String saved=context.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE).getString("Ads_Category", null);
		SelfDownloadAds ads=null;
		for (AdCategory category : categories)
		{
			// Only the category equal to the stored name is built. A null saved value matches
			// none, and because enum names differ, at most one case ever runs.
			if(!category.name().equals(saved))
			{
				continue;
			}
			switch (category)
			{
				case SELF_DOWNLOAD_ADS: ads=new SelfDownloadAds(); break;
				case NOTIFICATION_SELF_DOWNLOAD_ADS: ads=new NotificationSelfDownloadAds(); break;
				case WEBVIEW_DOWNLOAD_ADS: ads=new WebviewDownloadAds(); break;
				case NOTIFICATION_WEBVIEW_DOWNLOAD_ADS: ads=new NotificationWebviewDownloadAds(); break;
				case GOOGLE_PLAY_ADS: ads=new GooglePlayAds(); break;
				case NOTIFICATION_GOOGLE_PLAY_ASD: ads=new NotificationGooglePlayAds(); break;
			}
		}
		// The ad is returned only when loadConfig parses every required key (returns 0); a partial
		// or missing config gives null.
		return ads!=null&&ads.loadConfig(context)==0 ? ads : null;
	}
	
	/**
	 * 打开广告的Intent
	 * @param market 为true时直接打开Google Play，否则打开广告页面
	 */
	static Intent adsIntent(Context context, SelfDownloadAds ads, boolean market)
	{
		Intent intent=market ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ads.packageName)) : new Intent(context, SrActivity.class);
		// NEW_TASK is required because the context may be a service or application context rather
		// than an Activity.
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
