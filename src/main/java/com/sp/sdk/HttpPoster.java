/*
 * Sends a form-encoded POST with Apache HttpClient and returns the URL-decoded response body for
 * status 200, or null for any other status or any exception. A new client is created and shut down
 * on every call.
 */
package com.sp.sdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP数据发送构造类
 */
public class HttpPoster {
	
	//发送post请求
	public String postForm(String url,List params, String encode) {
		StringBuffer sb = new StringBuffer();
		String strResult;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The request parameters use the given charset, but the response below is always read
			// as UTF-8.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,encode );
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity urlEntity = response.getEntity();
				InputStream input = urlEntity.getContent();
				BufferedReader reader=new BufferedReader(new InputStreamReader(input,"UTF-8"));
				String tempLine;
				// readLine strips line breaks, so the lines are joined with no separator between
				// them.
				while ((tempLine = reader.readLine()) != null) {
					sb.append(tempLine);
				}
				// The whole body is URL-decoded, turning "+" into a space and %xx sequences into
				// characters. A malformed escape throws and leads to null.
				strResult=URLDecoder.decode(sb.toString(),"UTF-8");	
				reader.close();
				input.close();
			} else {
				strResult = null;
			}
		} catch (Exception e) {
			strResult = null;
			e.printStackTrace();
		} finally {
			// The per-call client's connections are released even when execute throws.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
}
