/*
 * Resolves relative paths against the app's private files directory and writes downloads there,
 * reporting progress to a Handler. Each method builds a new File from the root fixed at
 * construction, so callers pass paths such as the ad folder prefix plus a name.
 */
package com.sp.sdk;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告文件辅助类 路径都位于应用的files文件夹下
 */
public class AdFileHelper {

	private final File root;

	public AdFileHelper(Context context) {
		root = context.getFilesDir();
	}

	public File getFile(String path) {
		return new File(root, path);
	}

	public boolean exists(String path) {
		return getFile(path).exists();
	}

	public File createDirectory(String path) {
		File dir = getFile(path);
		// The mkdirs result is ignored; a folder that cannot be made shows up when the file is
		// opened, which is caught and gives -1.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 将输入流写入文件 每写一段就把已写字节数发给handler(what为0,arg1为字节数)
	 * 
	 * @return 0 成功, -1 失败
	 */
	public int saveStream(String path, String fileName, InputStream inputStream, Handler handler) {
		createDirectory(path);
		// path and fileName are joined with no separator, so path must end with a slash.
		try (OutputStream out = new FileOutputStream(getFile(path + fileName))) {
			byte[] buffer = new byte[8192];
			int total = 0;
			for (int n; (n = inputStream.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				total += n;
				if (handler != null) {
					// arg1 is the running total, e.g. 8192 after one full buffer and 16384 after
					// two.
					handler.obtainMessage(0, total, 0).sendToTarget();
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
