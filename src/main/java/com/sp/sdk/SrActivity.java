/*
 * Full-screen ad page: onCreate loads the saved ad of any category, finishing at once when there
 * is none, and fills the sr_ads layout. The button either opens Google Play for GooglePlayAds or
 * runs downloadFile on a worker thread; progress messages reach the main-thread handler as
 * percentages, and the final result message opens the package installer or restores the button.
 */
package com.sp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 广告页面
 */
public class SrActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so all pages share it; 0 or less hides the percentage.
	 */
	public static int fileSize;// 正在下载的文件大小 由FileDownloader设置
	SelfDownloadAds ads;
	Button button;

	/**
	 * 下载handler what为0时arg1为已下载字节数，为1时arg1为下载结果
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (fileSize > 0) {
					// The long multiply keeps large counts from overflowing int; e.g. 2,500,000 of
					// 10,000,000 bytes shows 25%.
					button.setText(msg.arg1 * 100L / fileSize + "%");
				}
			} else if (msg.arg1 == 0) {
				// A result of 0 means the file was saved under the ad's fileName in the ad folder.
				Uri file = Uri.fromFile(new AdFileHelper(SrActivity.this).getFile(AdConstants.filePathPrefix + ads.fileName));
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/vnd.android.package-archive"));
			} else {
				// Any nonzero result lets the user retry from the same button.
				Toast.makeText(SrActivity.this, R.string.sr_download_failed, Toast.LENGTH_LONG).show();
				button.setText(R.string.sr_download);
				button.setEnabled(true);
			}
		}
	};

	/**
	 * 显示广告的图片、游戏名及描述
	 * 
	 * @param root 含有sr_ads布局的view
	 * @param imageName 广告文件夹中的图片名
	 */
	static void showAdsInfo(View root, SelfDownloadAds ads, String imageName) {
		// Static so SriDoingDialog can fill the same layout.
		AdFileHelper fileHelper = new AdFileHelper(root.getContext());
		((ImageView) root.findViewById(R.id.sr_image)).setImageBitmap(BitmapFactory.decodeFile(fileHelper.getFile(AdConstants.filePathPrefix + imageName).getPath()));
		((TextView) root.findViewById(R.id.sr_name)).setText(ads.gameName);
		((TextView) root.findViewById(R.id.sr_desc)).setText(ads.gameDesc);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ads = AdsDispatcher.savedAds(this, AdCategory.values());
		if (ads == null) {
			finish();
			return;
		}
		setContentView(R.layout.sr_ads);
		boolean googlePlay = ads instanceof GooglePlayAds;
		// GooglePlayAds show their background image, the others their icon.
		showAdsInfo(findViewById(R.id.sr_root), ads, googlePlay ? ((GooglePlayAds) ads).googlePlayBgImageName : ads.iconName);
		// The page hides the close button that SriDoingDialog wires up in the same layout.
		findViewById(R.id.sr_close).setVisibility(View.GONE);
		if (ads instanceof WebviewDownloadAds || ads instanceof NotificationWebviewDownloadAds) {
			WebView webView = findViewById(R.id.sr_web);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(ads.selfDownloadUrl);
		}
		button = findViewById(R.id.sr_download);
		button.setText(googlePlay ? R.string.sr_google_play : R.string.sr_download);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (ads instanceof GooglePlayAds) {
			startActivity(AdsDispatcher.adsIntent(this, ads, true));
			return;
		}
		// Disabled before the thread starts so repeated taps cannot start parallel downloads.
		button.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// downloadFile's int result becomes arg1 of a what-1 message.
				handler.obtainMessage(1, ads.downloadFile(SrActivity.this, handler), 0).sendToTarget();
			}
		}.start();
	}
}
