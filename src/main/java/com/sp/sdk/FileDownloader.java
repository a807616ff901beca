/*
 * Downloads a URL into a file under a given path, with AdFileHelper.saveStream writing the bytes
 * and reporting progress through the supplied Handler. openStream also stores the server's content
 * length in the static SrActivity.fileSize, presumably for progress display. Returns saveStream's
 * result, or -1 when an exception escapes.
 */
package com.sp.sdk;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public class FileDownloader
{

	/**
	 * Overwritten on every openStream call.
	 */
	private URL url = null;
	
	/**
	 * 下载文件
	 * @param urlStr 文件下载路径
	 * @param path 文件存贮路径
	 * @param fileName 文件名
	 * @param context 上下文实例
	 * @param handler 下载进度更新handler
	 * @return 下载结果
	 */
	public int downloadFile(String urlStr,String path,String fileName,Context context,Handler handler)
	{
		int ret=0;
		InputStream inputStream=null;

		try {
			AdFileHelper fileHelper = new AdFileHelper(context);
			// openStream catches its own errors and returns null instead of throwing.
			inputStream=openStream(urlStr);
			
			ret=fileHelper.saveStream(path, fileName, inputStream, handler);
		}catch (Exception e)
		{
			// Any exception from the helper or the save step reports -1.
			ret=-1;
			e.printStackTrace();
		}
		finally {
			// The stream is closed whether or not the save succeeded.
			try {
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		return ret;
	}
	
	/**打开网络输入流*/
	public InputStream openStream(String urlStr)	{
		InputStream inputStream=null;			
		try {
			url=new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
			inputStream = httpURLConnection.getInputStream();
			// getContentLength gives -1 when the server sends no length.
			SrActivity.fileSize=httpURLConnection.getContentLength();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
		
	}
}
