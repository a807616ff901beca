/*
 * Fetches ads on a background thread without triggering any display afterwards.
 */
package com.sp.sdk;

/**
 * 广告更新线程  
 * 简单的更新广告
 */
class AdsUpdateThread extends Thread
{
	final AdsManager manager;
	
	AdsUpdateThread(AdsManager manager)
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
	}
}
