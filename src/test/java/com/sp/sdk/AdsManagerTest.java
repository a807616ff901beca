/*
 * Robolectric tests driving the SDK end to end against the HTTPS ad server AdsServer starts:
 * fetching and saving ads, fetch intervals and retries, icon path checks, show rules, the page
 * download, the service, notifications and both dialogs. setUp resets the static AdConstants flags
 * and builds a plain Activity as the host game. Background work is awaited by polling preferences
 * or shadows while idling the main looper so handler posts run.
 */
package com.sp.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

	static final String URL = "https://www.ads-server.example/AdsServlet";
	Activity game;

	@Before
	public void setUp() throws Exception {
		AdsServer.start();
		// These statics persist across tests in one JVM, and several tests set forceShow.
		AdConstants.forceShow = false;
		AdConstants.startupAdsEnabled = false;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 seconds; on timeout it returns quietly and the
	 * following asserts fail.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The same preference file RequestParamsBuilder reads.
	 */
	SharedPreferences prefs() {
		return game.getSharedPreferences("Setting_Infos_iDoing", Context.MODE_PRIVATE);
	}

	/** 替身服务器的第line个广告 */
	static JSONObject ad(int line) throws Exception {
		// line is zero-based; the {self} placeholder is filled with the server origin, as the
		// server does per request.
		return new JSONObject(Files.readAllLines(Paths.get("stubs/ads.txt")).get(line).replace("{self}", "https://www.ads-server.example"));
	}

	String started(Intent intent) {
		// Names an intent by its component class or, for implicit intents, its data URI; null
		// stays null so missing starts compare as null.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void updateAdsSavesTheServedAdAndItsIcon() throws Exception {
		new AdsManager(game).updateAds(false);
		await(() -> prefs().contains("Ads_Config"));
		assertEquals("SELF_DOWNLOAD_ADS", prefs().getString("Ads_Category", null));
		// The shown list now holds the saved ad, which later requests send back.
		assertEquals("Sky Jump", prefs().getString("Ads_Has_Show_Ads_List", null));
		assertTrue(prefs().getBoolean(AdConstants.adsOnSuccessKey, false));
		assertTrue(new AdFileHelper(game).exists(AdConstants.filePathPrefix + "skyjump.png"));
	}

	@Test
	public void fetchWaitsForItsIntervalUnlessForced() {
		// A last fetch one second ago is inside the interval, so this synchronous fetch is skipped
		// until forceShow bypasses the wait.
		prefs().edit().putLong("Ads_Get_Pre_Time", System.currentTimeMillis() - 1000).commit();
		new AdsUpdater().fetchAds(URL, game);
		assertFalse(prefs().contains("Ads_Config"));
		AdConstants.forceShow = true;
		new AdsUpdater().fetchAds(URL, game);
		assertTrue(prefs().contains("Ads_Config"));
	}

	@Test
	public void failedFetchIsRetriedAfterTheErrorInterval() {
		// Nothing is expected to answer on port 1, so the fetch fails and records adsOnSuccessKey
		// as false.
		new AdsUpdater().fetchAds("https://localhost:1/AdsServlet", game);
		assertFalse(prefs().getBoolean(AdConstants.adsOnSuccessKey, true));
		new AdsUpdater().fetchAds(URL, game);
		assertFalse(prefs().contains("Ads_Config"));
		// After the failure the error interval holds fetches back; backdating the last fetch by
		// 3,600,000 ms, one hour, lets the next one through.
		prefs().edit().putLong("Ads_Get_Pre_Time", System.currentTimeMillis() - 3600000).commit();
		new AdsUpdater().fetchAds(URL, game);
		assertTrue(prefs().contains("Ads_Config"));
	}

	@Test
	public void iconNameOutsideTheAdFolderIsRefused() throws Exception {
		// A ../ name would leave the ad folder, so dispatchAds returns -1 and saves nothing.
		assertEquals(-1, new AdsDispatcher().dispatchAds(ad(0).put("self_download_icon_name", "../x.png").toString(), game));
		assertFalse(prefs().contains("Ads_Config"));
	}

	@Test
	public void updateAdsAndRunShowsTheAdPageAndStartsTheServiceWhenEnabled() throws Exception {
		// Waits for the service start, then checks the page and service; the second call opens the
		// page but starts no service.
		new AdsManager(game).updateAdsAndRun(false, true);
		await(() -> shadowOf(game).peekNextStartedService() != null);
		assertEquals(SrActivity.class.getName(), started(shadowOf(game).getNextStartedActivity()));
		assertEquals(SrService.class.getName(), started(shadowOf(game).getNextStartedService()));
		new AdsManager(game).updateAdsAndRun(true, false);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(SrActivity.class.getName(), started(shadowOf(game).getNextStartedActivity()));
		assertNull(shadowOf(game).getNextStartedService());
	}

	@Test
	public void shouldShowAdsFollowsDelayIntervalCountAndForce() throws Exception {
		// Saves ad 0 with a 60,000 ms first delay; the new SelfDownloadAds reads that saved
		// config.
		new SelfDownloadAds().saveAdsConfig(ad(0).put("self_download_delay", 60000), game);
		SelfDownloadAds ads = new SelfDownloadAds();
		assertFalse(ads.shouldShowAds(game));
		AdConstants.forceShow = true;
		assertTrue(ads.shouldShowAds(game));
		AdConstants.forceShow = false;
		boolean[] expected = { true, true, true, false };// 延时已过, 两次间隔已过, 次数用完
		// Each round backdates the last show by an hour, past the delay and interval: three rounds
		// show once and the immediate re-check is false, and the fourth fails because the count is
		// used up.
		for (boolean show : expected) {
			prefs().edit().putLong("pre_show_ads_time", System.currentTimeMillis() - 3600000).commit();
			assertEquals(show, ads.shouldShowAds(game));
			assertFalse(ads.shouldShowAds(game));
		}
	}

	@Test
	public void adPageDownloadsTheGameAndOpensTheInstaller() throws Exception {
		new SelfDownloadAds().saveAdsConfig(ad(0), game);
		SrActivity page = Robolectric.buildActivity(SrActivity.class).setup().get();
		// The click starts the download thread; the wait ends when the installer intent appears.
		page.findViewById(R.id.sr_download).performClick();
		await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent installer = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Files.size(Paths.get("stubs/files/game.apk")),
				new AdFileHelper(game).getFile(AdConstants.filePathPrefix + "skyjump.apk").length());
	}

	@Test
	public void adPageReportsAFailedDownloadAndOpensGooglePlay() throws Exception {
		// A missing file makes the download fail, so the page shows a toast, re-enables the button
		// and starts nothing.
		new SelfDownloadAds().saveAdsConfig(ad(0).put("self_download_url", "https://www.ads-server.example/files/none"), game);
		SrActivity page = Robolectric.buildActivity(SrActivity.class).setup().get();
		page.findViewById(R.id.sr_download).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.sr_download).isEnabled());
		assertNull(shadowOf(page).getNextStartedActivity());
		// A GooglePlayAds config replaces the saved ad; its button opens the market URI straight
		// away, so no wait is needed.
		new GooglePlayAds().saveAdsConfig(ad(1), game);
		page = Robolectric.buildActivity(SrActivity.class).setup().get();
		page.findViewById(R.id.sr_download).performClick();
		assertEquals("market://details?id=com.example.starrace", started(shadowOf(page).getNextStartedActivity()));
	}

	@Test
	public void serviceShowsTheAdWhenDueAndStopsWhenTheCountIsUsedUp() throws Exception {
		new SelfDownloadAds().saveAdsConfig(ad(0), game);
		AdConstants.startupAdsEnabled = true;
		ServiceController<SrService> service = Robolectric.buildService(SrService.class).create().startCommand(0, 1);
		// The showing is due at once here, so idling the main looper runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SrActivity.class.getName(), started(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// A count of 3 passes the ad's limit, so the next start makes the service stop itself.
		prefs().edit().putInt("self_download_install_count", 3).commit();
		service.startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void notificationAdIsPostedAndLeadsToTheAdPage() throws Exception {
		// With the first two names marked shown, the server returns the next ad, a notification
		// ad.
		prefs().edit().putString("Ads_Has_Show_Ads_List", "Sky Jump,Star Race").commit();
		new AdsManager(game).updateAdsAndRun(false, false);
		NotificationManager manager = game.getSystemService(NotificationManager.class);
		await(() -> shadowOf(manager).size() > 0);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Moon Farm", shadowOf(notification).getContentTitle());
		assertEquals(SrActivity.class.getName(), started(shadowOf(notification.contentIntent).getSavedIntent()));
	}

	@Test
	public void showDialogShowsTheFetchedAdAndNothingWithoutOne() throws Exception {
		AdsManager manager = new AdsManager(game);
		// No ad has been fetched yet, so show() does nothing and no dialog appears.
		manager.showDialog();
		assertNull(ShadowDialog.getLatestDialog());
		manager.updateAds(false);
		await(() -> prefs().contains("Ads_Config"));
		manager.showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Sky Jump", ((TextView) dialog.findViewById(R.id.sr_name)).getText().toString());
	}

	@Test
	public void exitDialogButtonsReachTheListener() {
		List<String> calls = new ArrayList<String>();
		new AdsManager(game).showExitDialog(new GameExitListener() {
			public void exitGame() {
				calls.add("exit");
			}

			public void rateGame() {
				calls.add("rate");
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Rate leaves the dialog open, so exit can still be clicked and then dismisses it.
		dialog.findViewById(R.id.sr_rate).performClick();
		dialog.findViewById(R.id.sr_exit).performClick();
		assertEquals(List.of("rate", "exit"), calls);
		assertFalse(dialog.isShowing());
	}
}
