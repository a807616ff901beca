/*
 * Fetches ads off the calling thread, then hands AdsStartRunnable to the manager's Handler so the
 * display steps run on the Handler's thread.
 */
package com.sp.sdk;

/**
 * 广告更新线程  
 * 更新广告后将广告启动任务投递给handler执行
 */
class AdsUpdateAndPostThread extends Thread
{
	final AdsManager manager;
	
	AdsUpdateAndPostThread(AdsManager manager)
	{
		super();
		this.manager=manager;
	}
	
	@Override
	public void run()
	{
		
		try
		{
			AdsUpdater adsUpdater=new AdsUpdater();
			adsUpdater.fetchAds("https://www.ads-server.example/AdsServlet", manager.context);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Posted even when the fetch threw or was skipped by the interval check, so a previously
		// saved ad can still be shown.
		manager.handler.post(manager.runnable);
		
	}
	
}
