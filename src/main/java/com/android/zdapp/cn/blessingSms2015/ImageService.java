/*
 * Returns a bitmap for an image address. A file already cached under strDir and cacheName is
 * decoded from disk. Otherwise the whole body is downloaded into memory, written to that file if
 * possible, and the in-memory bytes are decoded.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片：先读本地缓存，没有时下载并保存一份
 */
public class ImageService {
	public ImageService(Context context) {
	}

	public Bitmap getImage(String strUrl, String strDir, String cacheName)
			throws Exception {
		File f = new File(strDir, cacheName);
		// The cache is keyed only by directory and name, not by address, so an existing file wins
		// even if strUrl now points elsewhere. ServerTest relies on this to show an image after
		// the server has dropped it.
		if (f.exists()) {
			return BitmapFactory.decodeFile(f.getPath());
		}
		InputStream in = new URL(strUrl).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		byte[] data = bytes.toByteArray();
		// 没有SD卡或目录不可写时不缓存，图片照样显示
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(data);
			out.close();
		} catch (Exception e) {
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
