/*
 * Google Play variant of the ad that adds a background image to the icon. downloadAssets checks
 * that both file names resolve inside the ad folder, downloads whichever file is missing, and then
 * strips both URL fields before saving the config. loadConfig reads the same keys as the base
 * class plus the background image name, and fails if that name is absent.
 */
package com.sp.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play广告类
 */
public class GooglePlayAds extends SelfDownloadAds {

	/**
	 * File name of the background image, stored under AdConstants.filePathPrefix.
	 */
	public String googlePlayBgImageName;// Google
										// play背景图图片文件名

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links. The trailing separator stops a folder
		// "/ads" from accepting "/ads2/x".
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 移除图标及背景图数据后保存广告配置
	 * 
	 * @param adsConfig
	 * @param context
	 */
	private void removeIconAndSave(JSONObject adsConfig, Context context) {
		// Both URL fields are dropped because the files are already local once this runs.
		adsConfig.remove("self_download_icon");
		adsConfig.remove("google_play_bg_image");
		saveAdsConfig(adsConfig, context);
	}

	/**
	 * 从sp读取广告参数
	 * 
	 * @param context
	 */
	@Override
	public int loadConfig(Context context) {
		// Returns 0 when every key parsed, and -1 otherwise.
		int ret = 0;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"Setting_Infos_iDoing", Context.MODE_PRIVATE);
			String strAdsConfig = sharedPreferences.getString("Ads_Config",
					null);
			// A null config means no ad was ever saved.
			if (strAdsConfig != null) {
				JSONObject jsonObject = new JSONObject(strAdsConfig);
				// These two come from preferences rather than the JSON, because shouldShowAds
				// updates them after each showing.
				preShowAdsTime = sharedPreferences.getLong("pre_show_ads_time",
						0);
				installCount = sharedPreferences.getInt(
						"self_download_install_count", 0);
				delay = jsonObject.getLong("self_download_delay");
				installCountShow = jsonObject
						.getInt("self_download_install_count_show");
				intervalShow = jsonObject.getLong("self_download_interval_show");
				selfDownloadUrl = jsonObject.getString("self_download_url");
				iconName = jsonObject.getString("self_download_icon_name");
				googlePlayBgImageName = jsonObject
						.getString("google_play_bg_image_name");
				gameName = jsonObject.getString("self_download_game_name");
				gameDesc = jsonObject.getString("self_download_game_desc");
				fileName = jsonObject.getString("self_download_file_name");
				packageName = jsonObject.getString("self_download_package_name");
				enableRepeat = jsonObject
						.getBoolean("self_download_enable_repeat");
				openGpDirect = jsonObject.getBoolean(openGpDirectKey);
				// valueOf throws for an unknown mode name, which ends in -1.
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
	 * 覆盖父类方法将Google
	 * play背景图下载到本地
	 * 
	 * @param adsConfig
	 * @param context
	 */
	@Override
	public int downloadAssets(JSONObject adsConfig, Context context) {
		int ret = 0;
		try {
			String iconName = adsConfig.getString("self_download_icon_name");
			String iconUrl = adsConfig.getString("self_download_icon");
			String googlePlayBg = adsConfig.getString("google_play_bg_image_name");
			String googlePlayBgUrl = adsConfig.getString("google_play_bg_image");
			AdFileHelper fileHelper = new AdFileHelper(context);
			// Unlike the base class, the directory is created on every call, before the path
			// checks.
			fileHelper.createDirectory(AdConstants.filePathPrefix);
			File file;
			File folder = fileHelper.getFile(AdConstants.filePathPrefix);
			// Both names must stay inside the folder; for example, an icon name of "../x.png"
			// makes the whole download fail with -1.
			if (!isInsideFolder(folder, fileHelper.getFile(AdConstants.filePathPrefix + iconName))
					|| !isInsideFolder(folder, fileHelper.getFile(AdConstants.filePathPrefix + googlePlayBg))) {
				ret = -1;
				return ret;
			}

			// An existing file is reused. Unlike the base class, an already present icon still
			// returns 0, not 1.
			if (!fileHelper.exists(AdConstants.filePathPrefix + iconName)) {
				file = fileHelper.getFile(AdConstants.filePathPrefix
						+ iconName);
				ImageDownloader downloader = new ImageDownloader();
				if (!downloader.download(iconUrl, file.getPath())) {
					ret = -1;
					return ret;
				}
			}
			// If the icon downloaded but the background fails, the method returns -1 without
			// saving the config.
			if (!fileHelper.exists(AdConstants.filePathPrefix + googlePlayBg)) {
				file = fileHelper.getFile(AdConstants.filePathPrefix
						+ googlePlayBg);
				ImageDownloader downloader = new ImageDownloader();
				if (!downloader.download(googlePlayBgUrl, file.getPath())) {
					ret = -1;
					return ret;
				}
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

		// Reached only when both images exist locally. Saving here writes the category, which is
		// what makes the ad visible to savedAds.
		removeIconAndSave(adsConfig, context);
		return ret;
	}
}
