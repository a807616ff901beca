/*
 * Base ad model shared by every ad category class. downloadAssets fetches the icon and persists
 * the config through saveAdsConfig. loadConfig fills the fields from that stored JSON and from the
 * preference counters, and shouldShowAds uses them to decide whether the ad is due and to record
 * each showing. downloadFile then fetches the advertised file using the loaded URL and file name,
 * so loadConfig must run first.
 */
package com.sp.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自下载广告类
 */
public class SelfDownloadAds {

	public String iconName;// 图标文件名
	public String gameName;// 游戏文件名
	public String gameDesc;// 游戏文件描述 Notification中使用到
	public String fileName;// 游戏文件名
	public String packageName;// 应用包名
	public String selfDownloadUrl;// 自下载应用下载地址
	/**
	 * Stored under "self_download_install_count". It is reset to 0 by saveAdsConfig and
	 * incremented each time shouldShowAds approves a showing.
	 */
	public int installCount;// 安装次数
	/**
	 * Wait after the config is saved before the first showing.
	 */
	public long delay;// 延时时长 单位-毫秒
	/**
	 * Minimum gap between later showings, in milliseconds.
	 */
	public long intervalShow;
	/**
	 * The highest counter value at which a later showing is still allowed.
	 */
	public int installCountShow;
	/**
	 * Time of the last approved showing, or of the last config save.
	 */
	public long preShowAdsTime;
	public boolean enableRepeat=false;//是否允许广告重复显示
	/**
	 * JSON key names are shared static fields; the subclass reads through the same keys.
	 */
	public static String openGpDirectKey="Ads_B_Open_Gp_Direct";//是否直接打开GooglePlay
	public boolean openGpDirect=false;
	
	public static String showNotificationMethodKey="Ads_Show_Notification_Method";//决定Notification按钮功能的key
	/**
	 * Kept until loadConfig overwrites it with the configured value.
	 */
	public NotificationShowMode showNotificationMethod=NotificationShowMode.Show_Notification_Into_Page_Select_Market;
	public static String deleteIntentKey="Ads_B_Notification_Delete_Intent";//是否监听通知栏的删除动作
	public boolean deleteIntent=false;

	/**
	 * 移除图标数据后保存广告配置
	 * 
	 * @param adsConfig
	 * @param context
	 */
	private void removeIconAndSave(JSONObject adsConfig, Context context) {
		// The icon URL is dropped because the icon is already local.
		adsConfig.remove("self_download_icon");
		saveAdsConfig(adsConfig, context);
	}

	/**
	 * 从sp读取广告参数
	 * 
	 * @param context
	 */
	public int loadConfig(Context context) {
		// Every key is required. A missing key returns -1, but any fields assigned before the
		// failing key keep their new values.
		int ret = 0;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"Setting_Infos_iDoing", Context.MODE_PRIVATE);
			String strAdsConfig = sharedPreferences.getString("Ads_Config",null);
			if (strAdsConfig != null) {
				JSONObject jsonObject = new JSONObject(strAdsConfig);
				preShowAdsTime = sharedPreferences.getLong("pre_show_ads_time",0);
				installCount = sharedPreferences.getInt("self_download_install_count", 0);
				delay = jsonObject.getLong("self_download_delay");
				installCountShow = jsonObject.getInt("self_download_install_count_show");
				intervalShow = jsonObject.getLong("self_download_interval_show");
				selfDownloadUrl = jsonObject.getString("self_download_url");
				iconName = jsonObject.getString("self_download_icon_name");
				gameName = jsonObject.getString("self_download_game_name");
				gameDesc = jsonObject.getString("self_download_game_desc");
				fileName = jsonObject.getString("self_download_file_name");
				packageName = jsonObject.getString("self_download_package_name");
				enableRepeat = jsonObject.getBoolean("self_download_enable_repeat");
				openGpDirect=jsonObject.getBoolean(openGpDirectKey);
				showNotificationMethod=NotificationShowMode.valueOf(jsonObject.getString(showNotificationMethodKey));
				deleteIntent=jsonObject.getBoolean(deleteIntentKey);
			} else {
				ret = -1;
			}
		} catch (JSONException e) {
			ret = -1;
			e.printStackTrace();
		} catch (Exception e) {
			ret = -1;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 下载文件
	 */
	public int downloadFile(Context context,Handler handler) {

		try {
			AdFileHelper fileHelper = new AdFileHelper(context);
			// The path check needs fileName, which is set by an earlier loadConfig call.
			if (!isInsideFolder(fileHelper.getFile(AdConstants.filePathPrefix),
					fileHelper.getFile(AdConstants.filePathPrefix + fileName))) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		FileDownloader downLoader = new FileDownloader();
		// Returns FileDownloader's result, which is -1 on an exception.
		return downLoader.downloadFile(selfDownloadUrl,
				AdConstants.filePathPrefix, fileName, context,handler);

	}

	/**
	 * 将广告图标下载到本地
	 * 
	 * @param adsConfig
	 * @param context
	 */
	public int downloadAssets(JSONObject adsConfig, Context context) {
		int ret = 0;
		try {
			String iconName = adsConfig.getString("self_download_icon_name");
			String iconUrl = adsConfig.getString("self_download_icon");
			AdFileHelper fileHelper = new AdFileHelper(context);
			// Rejects icon names that resolve outside the ad folder, such as "../x.png".
			if (!isInsideFolder(fileHelper.getFile(AdConstants.filePathPrefix),
					fileHelper.getFile(AdConstants.filePathPrefix + iconName))) {
				ret = -1;
				return ret;
			}

			// The directory is created only when the icon still has to be downloaded.
			if (!fileHelper.exists(AdConstants.filePathPrefix + iconName)) {
				fileHelper.createDirectory(AdConstants.filePathPrefix);
				File file = fileHelper.getFile(AdConstants.filePathPrefix
						+ iconName);
				ImageDownloader downloader = new ImageDownloader();
				if (downloader.download(iconUrl, file.getPath())) {
					ret = 0;
				} 
				else {
					ret = -1;
					return ret;
				}
			}else{
				// Returns 1 when the icon was already present, but the config is still saved, so
				// callers can tell a reused icon from a new download.
				ret = 1;
				removeIconAndSave(adsConfig, context);
				return ret;
			}
		} catch (JSONException e) {
			ret = -1;
			e.printStackTrace();
			return ret;
		} catch (Exception e) {
			ret = -1;
			e.printStackTrace();
			return ret;
		}

		removeIconAndSave(adsConfig, context);
		return ret;
	}

	/**
	 * 将广告存入sp
	 * 
	 * @param adsConfig
	 * @param context
	 */
	public void saveAdsConfig(JSONObject adsConfig, Context context) {

		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE);
			
			// A comma-separated list of game names, with each name added at most once.
			String hasShowAdsList=sharedPreferences.getString("Ads_Has_Show_Ads_List", null);
			String adsGameName=adsConfig.getString("Ads_AdsGame_Name");
			if(hasShowAdsList!=null)
			{
				// Wrapping both sides in commas matches whole entries only. For example, the list
				// "a,ab" with the name "b" checks ",a,ab," for ",b,", finds nothing, and appends
				// "b".
				if((","+hasShowAdsList+",").indexOf(","+adsGameName+",")==-1)
				{
					hasShowAdsList=hasShowAdsList+","+adsGameName;
				}
			}else
			{
				hasShowAdsList=adsGameName;
			}

			// Saving resets the counter to 0 and preShowAdsTime to now, so a new ad's delay counts
			// from this save. If any required key is missing, getString or getLong throws before
			// commit and nothing is written.
			sharedPreferences
					.edit()
					.putString("Ads_Config", adsConfig.toString())
					.putInt("self_download_install_count", 0)
					.putLong("pre_show_ads_time", System.currentTimeMillis())
					.putString("Ads_Category",adsConfig.getString("Ads_Category"))
					.putLong("Ads_Start_Time",System.currentTimeMillis())
					.putLong("Ads_Get_Interval_Time",adsConfig.getLong("Ads_Get_Interval_Time"))
					.putString("Ads_Has_Show_Ads_List", hasShowAdsList)
					.putBoolean(AdConstants.downloadedFlagKey, false)
					.putLong(AdConstants.intervalErrorKey,adsConfig.getLong(AdConstants.intervalErrorKey))
					.putBoolean(AdConstants.usePushKey, adsConfig.getBoolean(AdConstants.usePushKey))
					.putBoolean(AdConstants.floatViewKey, adsConfig.getBoolean(AdConstants.floatViewKey))
					.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Same containment rule as in GooglePlayAds: canonical paths, with a trailing separator on
		// the base.
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean shouldShowAds(Context context){
		boolean ret=false;
		// The config is reloaded on every call, so the latest saved counter and times are used.
		if(loadConfig(context)==0){
			// Forced display skips the timing rules and leaves the counter and timestamp
			// unchanged.
			if(AdConstants.forceShow){
				ret=true;
				return ret;
			}
			long curDate = System.currentTimeMillis();
			// Example: with a delay of 60000 and an installCountShow of 3, the first showing comes
			// 60000 ms after the save (counter 0 to 1). Later showings at counters 1, 2 and 3 each
			// need intervalShow to pass, and at counter 4 no further showings are allowed, for
			// four showings in all.
			if((installCount == 0 && 
					curDate - preShowAdsTime >= delay) || 
					(installCount != 0 && 
					installCount <= installCountShow && 
					curDate - preShowAdsTime >= intervalShow)){
						//将显示次数+1   防止显示多个广告
				context.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE).edit()
				.putInt("self_download_install_count", ++installCount)
				.putLong("pre_show_ads_time", System.currentTimeMillis()).commit();
				ret=true;
						}
		}
		return ret;
		
	}
}
