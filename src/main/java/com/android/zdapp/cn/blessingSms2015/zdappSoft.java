/*
 * Lists the entries in json.zdSoftInfo as tappable rows, each with a picture, name, description
 * and a size or version text. onCreate asks json to fill zdSoftInfo for this app's key, and
 * loadzdSoft then builds one row per entry. A tap passes that entry's link to
 * autoUpdateSoft.checkUpdate. The row's list index is kept in its tag, so one shared listener
 * serves every row.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class zdappSoft extends Activity { 
	myView myview;
	jsonData json;
	TextView tvMoney;
	ImageButton guessPic;
	sdFileSystem sdFiles;
	myFun functions; 
 
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zdappsoft);

		json = (jsonData) getApplication();
		sdFiles = new sdFileSystem();
		functions = new myFun();

		// 返回按钮
		OnClickListener menuOnClick = new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		ImageButton btnTemp = (ImageButton) findViewById(R.id.show_btn_return);
		btnTemp.setOnTouchListener(functions.imgButtonOnTouch);
		btnTemp.setOnClickListener(menuOnClick);
		btnTemp.setScaleType(ImageView.ScaleType.FIT_XY);
		btnTemp.setTag(100);
		functions.setSize(btnTemp, 118, 74);
		
		/* 广告 */
		json.getzdSoft("blessingSms2015");
		// 加载广告
		loadzdSoft();

		// 广告滑动条 
		myview = (myView) findViewById(R.id.view1);
		// Runs after getzdSoft and loadzdSoft, so it uses whatever zdSoftInfo holds then; for
		// example 5 entries give (5 - 3) * 200 = 400, and 3 or fewer use 200.
		if (json.zdSoftInfo.size() > 3) {
			myview.setMove((json.zdSoftInfo.size() - 3) * 200);
		} else
			myview.setMove(200);
	}
 
	/* 加载广告 */
	private void loadzdSoft() {
		OnClickListener zdSoftOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				// The tag is the row's index in zdSoftInfo, set in loadzdSoft.
				int n = Integer.parseInt(v.getTag().toString());
				autoUpdateSoft manager = new autoUpdateSoft(zdappSoft.this);
				manager.checkUpdate(json.zdSoftInfo.get(n).link);
			}
		};

		LayoutInflater inflater = LayoutInflater.from(this);
		TableLayout frameSoft = (TableLayout) findViewById(R.id.frame_soft);
		// Clearing first keeps rows from piling up if this runs again.
		frameSoft.removeAllViews();

		for (int i = 0; i < json.zdSoftInfo.size(); i++) {
			// Only the inner zdsoft_layout of each inflated layout is kept and added to frameSoft.
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.lay_soft, null).findViewById(R.id.zdsoft_layout);
			// json.getNetPic gets this view together with the entry's image URL, a folder under
			// sdFiles.strFilePath and a name built from the entry's id.
			ImageView iv = (ImageView) layout.findViewById(R.id.image1);

			/* 在线加载网络图片 */
			json.getNetPic(
					json.zdSoftInfo.get(i).imgUrl,
					sdFiles.strFilePath + "/" + "blessingSms2014", iv,
					"soft_" + json.zdSoftInfo.get(i).id);

			functions.setSize(iv, 160, 160);
			TextView tvVer = (TextView) layout.findViewById(R.id.tvVer);
			tvVer.setText(json.zdSoftInfo.get(i).versize);
			TextView tv1 = (TextView) layout.findViewById(R.id.text1);
			tv1.setText(json.zdSoftInfo.get(i).name);
			TextView tv2 = (TextView) layout.findViewById(R.id.text2);
			tv2.setText(json.zdSoftInfo.get(i).description);

			// The child views are disabled, and the click listener is set only on the row layout.
			tvVer.setEnabled(false);
			iv.setEnabled(false);
			tv1.setEnabled(false);
			tv2.setEnabled(false);

			layout.setOnClickListener(zdSoftOnClickListener);
			// The tag is the position in zdSoftInfo that the shared listener reads back.
			layout.setTag(i);
			frameSoft.addView(layout);
		}
	}

	private void showInfo(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}
}
