/*
 * Dialog form of the ad: the constructor loads the saved ad and fills the layout only if one
 * exists, and show() does nothing without an ad. Download opens the ad's intent; both buttons
 * dismiss.
 */
package com.sp.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 广告对话框
 */
public class SriDoingDialog extends Dialog implements View.OnClickListener {

	final SelfDownloadAds ads;

	public SriDoingDialog(Context context, int theme) {
		super(context, theme);
		ads = AdsDispatcher.savedAds(context, AdCategory.values());
		setContentView(R.layout.sr_ads);
		if (ads != null) {
			SrActivity.showAdsInfo(findViewById(R.id.sr_root), ads, ads.iconName);
		}
		findViewById(R.id.sr_download).setOnClickListener(this);
		findViewById(R.id.sr_close).setOnClickListener(this);
	}

	/**
	 * 没有广告时不显示
	 */
	@Override
	public void show() {
		if (ads != null) {
			super.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sr_download) {
			getContext().startActivity(AdsDispatcher.adsIntent(getContext(), ads, ads.openGpDirect));
		}
		dismiss();
	}
}
