package com.sp.sdk;

import android.content.Context;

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
	 * @param environment 上下文实例
	 * @return 拆解结果
	 */
	public int dispatchAds(String response,Context environment)
	{
		Context context=environment;
		JSONObject adsJson=null;
		int ret=-1;
		try
		{
			adsJson = new JSONObject(response);
			String strAdsCategory=adsJson.getString("Ads_Category");
			AdCategory adCategory=AdCategory.valueOf(strAdsCategory);
			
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
					GooglePlayAds gpSelfDownloadAds=new GooglePlayAds();
					ret=gpSelfDownloadAds.downloadAssets(adsJson, context);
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
}
