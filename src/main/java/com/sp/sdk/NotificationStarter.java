/*
 * Posts the saved notification-category ad as a system notification when its display rules allow.
 * It takes the ad saved by AdsDispatcher, registers a channel, and builds a notification whose
 * icon is read from the ad folder and whose tap launches the intent AdsDispatcher builds.
 */
package com.sp.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

/**
 * 通知栏广告启动类
 */
public class NotificationStarter {

	static final String channelId = "sr_ads";

	/**
	 * 在显示条件满足时将已保存的通知栏广告发到通知栏
	 * 
	 * @param context
	 */
	public void start(Context context) {
		SelfDownloadAds ads = AdsDispatcher.savedAds(context, AdCategory.NOTIFICATION_SELF_DOWNLOAD_ADS,
				AdCategory.NOTIFICATION_WEBVIEW_DOWNLOAD_ADS, AdCategory.NOTIFICATION_GOOGLE_PLAY_ASD);
		// As the tests show, a true result also records a showing, so this check uses up one of
		// the ad's displays.
		if (ads == null || !ads.shouldShowAds(context)) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second channel.
		manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.sr_channel),
				NotificationManager.IMPORTANCE_DEFAULT));
		String icon = new AdFileHelper(context).getFile(AdConstants.filePathPrefix + ads.iconName).getPath();
		PendingIntent intent = PendingIntent.getActivity(context, 0, AdsDispatcher.adsIntent(context, ads, ads.openGpDirect),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context, channelId).setContentTitle(ads.gameName)
				.setContentText(ads.gameDesc).setSmallIcon(Icon.createWithFilePath(icon)).setContentIntent(intent)
				.setAutoCancel(true).build();
		// The fixed tag and id 1 make a newer ad notification replace the previous one.
		manager.notify(channelId, 1, notification);
	}
}
