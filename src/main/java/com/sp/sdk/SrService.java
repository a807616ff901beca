/*
 * Repeats the ad while startup ads are enabled: each start cancels any pending run and schedules
 * the next, and each run shows the ad page and notification, then schedules again. It stops itself
 * when disabled, without an ad, or once the install count passes its limit.
 */
package com.sp.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 广告显示服务 在广告的延时及显示间隔到时再次显示广告，直到显示次数用完
 */
public class SrService extends Service {

	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			AdConstants.forceShow = false;// 强制显示只对游戏启动时的显示有效，否则显示次数不增加，服务会不停显示
			new AdsDispatcher().showAds(SrService.this);
			new NotificationStarter().start(SrService.this);
			schedule();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(showRunnable);
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(showRunnable);
		super.onDestroy();
	}

	/**
	 * 安排下一次显示 没有广告或显示次数已用完时停止服务
	 */
	private void schedule() {
		SelfDownloadAds ads = AdsDispatcher.savedAds(this, AdCategory.values());
		if (!AdConstants.startupAdsEnabled || ads == null || ads.installCount > ads.installCountShow) {
			stopSelf();
			return;
		}
		// First showing waits for delay, later ones for intervalShow; e.g. last shown at
		// 1,000,000, delay 60,000, now 1,030,000 gives 30,000 ms. A past due time clamps to 0.
		long wait = ads.preShowAdsTime + (ads.installCount == 0 ? ads.delay : ads.intervalShow) - System.currentTimeMillis();
		handler.postDelayed(showRunnable, Math.max(wait, 0));
	}
}
