/*
 * Exit prompt forwarding taps to a GameExitListener: rate calls rateGame and leaves the dialog
 * open, exit calls exitGame then dismisses, cancel only dismisses.
 */
package com.sp.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 游戏退出对话框
 */
public class SriDoingExitDialog extends Dialog implements View.OnClickListener {

	/**
	 * Must be non-null, or the first rate or exit tap throws.
	 */
	final GameExitListener listener;

	public SriDoingExitDialog(Context context, int theme, GameExitListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.sr_exit);
		findViewById(R.id.sr_exit).setOnClickListener(this);
		findViewById(R.id.sr_rate).setOnClickListener(this);
		findViewById(R.id.sr_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sr_rate) {
			listener.rateGame();
			return;
		}
		if (v.getId() == R.id.sr_exit) {
			listener.exitGame();
		}
		dismiss();
	}
}
