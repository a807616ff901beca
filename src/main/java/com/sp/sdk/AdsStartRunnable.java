/*
 * Runs on the manager's Handler thread after a fetch: shows the saved ad, starts the notification
 * loader, and optionally starts SrService. Each step has its own try so a failure in one does not
 * skip the next.
 */
package com.sp.sdk;

import android.content.Intent;

/**
 * 广告启动类
 *
 */
class AdsStartRunnable implements Runnable
{
	
	final AdsManager manager;
	
	AdsStartRunnable(AdsManager manager)
	{
		this.manager=manager;
	}
	
	@Override
	public void run()
	{
		
		//根据参数对不同类型的广告进行分发
		try
		{
			AdsDispatcher adDispatcher=new AdsDispatcher();
			adDispatcher.showAds(manager.context);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		try
		{
			manager.startNotificationLoader();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		
		//如果需要启动广告显示服务
		if(manager.serviceEnabled)
		{
			
			// The static flag is set before startService, so the service can read it when it
			// starts.
			AdConstants.startupAdsEnabled=true;
			Intent intent =new Intent(manager.context,SrService.class);
			manager.context.startService(intent);
		}
		
	}
}
