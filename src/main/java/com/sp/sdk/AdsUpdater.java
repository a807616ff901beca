/*
 * Decides whether an ad request is due and performs it. fetchAds checks connectivity, then
 * compares the time since the last request with either the normal interval or the shorter
 * error-retry interval, all read from preferences. requestAds records the attempt, posts the
 * device parameters, and passes the response to AdsDispatcher.
 */
package com.sp.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;

/**
 * 获取广告总控
 */
public class AdsUpdater {
	
	/**
	 * 连接服务器获取广告
	 * @param sharedPreferences
	 * @param context
	 * @param urlStr 广告获取地址
	 */
	private void requestAds(SharedPreferences sharedPreferences,Context context, String urlStr){
		Editor editor=sharedPreferences.edit();
		// The timestamp and a false success flag are committed before the network call, so an
		// attempt that never completes is treated as a failure and retried on the error interval.
		editor.putLong("Ads_Get_Pre_Time", System.currentTimeMillis());
		editor.putBoolean(AdConstants.adsOnSuccessKey, false);
		editor.commit();
		RequestParamsBuilder requestParamsBuilder =new RequestParamsBuilder();
		HttpPoster httpPoster=new HttpPoster();
		String result=httpPoster.postForm(urlStr, requestParamsBuilder.build(context),"UTF-8");
		// HttpPoster returns null for a non-200 status or any exception; the flag reflects only
		// the HTTP outcome, not whether dispatch succeeded.
		if(result==null){
			editor=sharedPreferences.edit();
			editor.putBoolean(AdConstants.adsOnSuccessKey, false);
			editor.commit();
		}else{
			editor=sharedPreferences.edit();
			editor.putBoolean(AdConstants.adsOnSuccessKey, true);
			editor.commit();
		}
		AdsDispatcher adsDispatcher=new AdsDispatcher();
		// Called even with a null result; dispatchAds then returns -1 without saving anything.
		adsDispatcher.dispatchAds(result,context);//根据广告类型的不同进行分发
	}
	
	/**
	 * 检测网络是否可用
	 * @param context
	 * @return 
	 */
	public static boolean isNetworkConnected(Context context) {    
        ConnectivityManager cm = (ConnectivityManager) context    
                .getSystemService(Context.CONNECTIVITY_SERVICE);    
        if (cm != null) {    
            // Returns true as soon as any network reports CONNECTED, regardless of its type.
            NetworkInfo[] info = cm.getAllNetworkInfo();    
            if (info != null) {    
                for (int i = 0; i < info.length; i++) {    
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {    
                        return true;    
                    }    
                }     
            }    
        }    
        return false;                    
    }
	
	/**
	 * 根据参数决定是否需要取得广告
	 * @param url
	 * @param context
	 */
	public void fetchAds(String url,Context context){
		try{
			
			if(isNetworkConnected(context)){
				
				SharedPreferences sharedPreferences=context.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE);
				// Falls back to one day until a server config has saved its own interval.
				long intervalTime=sharedPreferences.getLong("Ads_Get_Interval_Time", DateUtils.DAY_IN_MILLIS);//距离下次广告获取时间 默认为1天
				if(AdConstants.forceShow){
					// With a zero interval, any non-negative elapsed time qualifies, so a request
					// is made unless the clock went backwards.
					intervalTime=0;
				}
				long preTime=sharedPreferences.getLong("Ads_Get_Pre_Time", 0);//上次广告获取时间 默认为零时
				long nowTime=System.currentTimeMillis();//当前时间
				// Defaults to true so a first run uses the normal interval; with preTime
				// defaulting to 0, that first run requests immediately.
				boolean lastFetchSucceeded=sharedPreferences.getBoolean(AdConstants.adsOnSuccessKey, true);//上次广告获取是否成功
				long intervalErrorTime=sharedPreferences.getLong(AdConstants.intervalErrorKey, DateUtils.HOUR_IN_MILLIS);//遇到错误时的重试时间间隔
				//如果前次获取广告失败,则用较短的时间间隔来尝试再次获取
				if((lastFetchSucceeded==false)&&(nowTime-preTime>=intervalErrorTime)){
					// Example: a failure one hour ago with the default one-hour retry requests
					// again now, even though the normal one-day interval has not passed.
					requestAds(sharedPreferences,context,url);
				}else{
					//取得广告的时间间隔已过，则进行广告获取
					if(nowTime-preTime>=intervalTime){
						// Example: last request at 10:00 with a one-day interval skips every call
						// until 10:00 the next day.
						requestAds(sharedPreferences,context,url);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
