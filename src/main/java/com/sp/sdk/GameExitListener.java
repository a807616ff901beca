/*
 * Callbacks for the exit dialog, handed to SriDoingExitDialog through AdsManager.showExitDialog.
 */
package com.sp.sdk;

public interface GameExitListener {
	abstract void exitGame();
	abstract void rateGame();
}
