/*
 * Fills the shared jsonData application object with the screen size, device id, model, OS
 * versions, app version and saved settings. It then registers on a worker thread. The Handler was
 * created on the main thread, so once registration returns, mainform is opened there and this
 * screen finishes. Settings are read before the thread starts, so the registration carries them.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Properties;

/**
 * 启动界面：读取设备信息和设置，后台注册到服务器后打开主界面
 */
public class loading extends Activity {
	jsonData json;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manifest's application class must be jsonData, or this cast throws.
		json = (jsonData) getApplication();

		// 设备信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		json.screenWH = dm.widthPixels + "x" + dm.heightPixels;
		json.myTelinfoDeviceId = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		json.myTelinfoProductModel = Build.MODEL;
		json.myTelinfoSdkVer = "" + Build.VERSION.SDK_INT;
		json.myTelinfoSysVer = Build.VERSION.RELEASE;
		try {
			jsonData.softVer = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// 读取设置文件，没有的项保留默认值
		Properties prop = new sdFileSystem().loadConfig(this);
		// A missing key falls back to the field's current value, so an absent config file leaves
		// the defaults. ServerTest saves 5 and 2 and sees m=5&l=2 in the registration query.
		jsonData.zdMoney = Integer.parseInt(prop.getProperty("zdMoney", "" + jsonData.zdMoney));
		jsonData.zdLevel = Integer.parseInt(prop.getProperty("zdLevel", "" + jsonData.zdLevel));
		jsonData.zdMusic = Integer.parseInt(prop.getProperty("zdMusic", "" + jsonData.zdMusic));

		new Thread() {
			public void run() {
				json.RegisterToServer(json.screenWH);
				handler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(loading.this, mainform.class));
						finish();
					}
				});
			}
		}.start();
	}
}
