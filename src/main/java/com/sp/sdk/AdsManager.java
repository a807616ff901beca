/*
 * Entry point an app uses to fetch ads and trigger their display. updateAds only fetches, on a
 * background thread. updateAdsAndRun fetches and then posts AdsStartRunnable to this manager's
 * Handler, so display runs on the thread that created the manager. The force flag is written to a
 * static AdConstants field, so it affects every manager and every later fetch and show check.
 */
package com.sp.sdk;

import android.content.Context;
import android.os.Handler;

/**
 * 广告启动管理类，用来管理广告的获取和显示
 */
public class AdsManager
{
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so the manager must be
	 * built on a thread that has one, such as the main thread.
	 */
	final Handler handler=new Handler();//广告显示handler
	final Runnable runnable=new AdsStartRunnable(this);
	/**
	 * Read by AdsStartRunnable after the fetch to decide whether SrService is started.
	 */
	boolean serviceEnabled=true;//是否启动广告显示service
	Context context;
	
	/**
	 * 构造函数
	 * @param context 上下文实例
	 */
	public AdsManager(Context context)
	{
		super();
		this.context=context;
	}
	
	
	final void startNotificationLoader(){
		
		NotificationStarter loader=new NotificationStarter();
		loader.start(this.context);
		
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog()
	{
		SriDoingDialog dialog=new SriDoingDialog(context, R.style.Dialog_Box);
		dialog.show();
	}
	
	/**
	 * 显示游戏退出对话框
	 */
	public void showExitDialog(GameExitListener listener){
		SriDoingExitDialog dialog=new SriDoingExitDialog(context, R.style.Dialog_Box,listener);
		dialog.show();
	}
	
	/**
	 * 取得广告
	 * @param forceShow 强制显示
	 */
	public void updateAds(boolean forceShow)
	{
		// Stored statically, so it also zeroes the fetch interval in AdsUpdater and bypasses
		// timing in shouldShowAds.
		AdConstants.forceShow=forceShow;
		new AdsUpdateThread(this).start();
	}
	
	/**
	 * 取得广告并触发显示
	 * @param force 强制显示
	 * @param serviceEnabled 是否启动显示服务
	 */
	public void updateAdsAndRun(boolean force,boolean serviceEnabled)
	{
		AdConstants.forceShow=force;
		// Set before the thread starts, so the posted runnable sees this value.
		this.serviceEnabled=serviceEnabled;
		new AdsUpdateAndPostThread(this).start();
	}
	
	
	
}
