/*
 * checkUpdate hands strUrl, unchecked, to whatever app views it through an ACTION_VIEW intent.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开升级或下载网址
 */
public class autoUpdateSoft {
	private Context mContext;

	public autoUpdateSoft(Context context) {
		mContext = context;
	}

	public void checkUpdate(String strUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		mContext.startActivity(intent);
	}
}
