/*
 * Builds the two form fields sent with an ad request: the host app's package name and the stored
 * list of ad names already shown.
 */
package com.sp.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广告请求参数构造类
 */
public class RequestParamsBuilder {

	/**
	 * 构造广告请求参数：应用包名及已显示过的广告列表
	 * 
	 * @param context
	 */
	public List<NameValuePair> build(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Ads_Package_Name", context.getPackageName()));
		params.add(new BasicNameValuePair("Ads_Has_Show_Ads_List", context.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE)
				.getString("Ads_Has_Show_Ads_List", "")));
		return params;
	}
}
