/*
 * Copies whatever the URL returns to the given path, replacing any existing file; any exception is
 * printed and gives false.
 */
package com.sp.sdk;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * 图片下载器
 */
public class ImageDownloader {

	/**
	 * 下载图片并存为path
	 * 
	 * @return 取得并写入文件时为true
	 */
	public boolean download(String urlStr, String path) {
		try (InputStream inputStream = new URL(urlStr).openStream()) {
			Files.copy(inputStream, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
