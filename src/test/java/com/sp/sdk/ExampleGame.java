/*
 * Walkthrough of the calls a host game makes, printing results instead of asserting: start the
 * server, run updateAdsAndRun with both flags true, then report the saved ad, page, notification
 * count and service, then show the ad dialog and the exit dialog with a logging listener.
 */
package com.sp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * 示例：游戏一方如何调用广告库，连接替身广告服务器(stubs/AdsServer.java)。
 * 运行: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		AdsServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(game);
		AdsManager manager = new AdsManager(game);

		manager.updateAdsAndRun(true, true);
		// Same polling as the tests' await: up to 500 waits of 20 ms, idling the main looper,
		// until the service start appears.
		for (int i = 0; i < 500 && shadow.peekNextStartedService() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Defaults to an empty object so optString prints empty fields when nothing was saved.
		JSONObject ad = new JSONObject(game.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE).getString("Ads_Config", "{}"));
		System.out.println("Saved ad: " + ad.optString("Ads_AdsGame_Name") + " (" + ad.optString("Ads_Category") + ")");
		System.out.println("Activity shown: " + shadow.getNextStartedActivity());
		System.out.println("Notifications posted: " + shadowOf(game.getSystemService(NotificationManager.class)).size());
		System.out.println("Service started: " + shadow.getNextStartedService());

		manager.showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog is null when showDialog showed nothing.
		System.out.println("Dialog shown: " + (dialog == null ? "none" : ((TextView) dialog.findViewById(R.id.sr_name)).getText()));

		manager.showExitDialog(new GameExitListener() {
			public void exitGame() {
				System.out.println("Listener: exitGame()");
			}

			public void rateGame() {
				System.out.println("Listener: rateGame()");
			}
		});
		dialog = ShadowDialog.getLatestDialog();
		// Rate leaves the dialog open, so exit can still be clicked; the last line then prints
		// false.
		dialog.findViewById(R.id.sr_rate).performClick();
		dialog.findViewById(R.id.sr_exit).performClick();
		System.out.println("Exit dialog open: " + dialog.isShowing());
	}
}
