/*
 * Runs the app's main screen, a five-button menu over a flipper whose list shows the selected
 * menu's categories as rows of four cells. switchMenu drives each menu change: selectMenuBg
 * records the index, repaints the buttons and rebuilds mtClass through loadClassifyImages, and
 * switchMenu then sets visibility and backgrounds. TypeListAdapter reads mtClass.cList and
 * intMenuSelect, so both must be set before the list draws. Tapping a cell opens smsShow1 with the
 * category chosen from its tag. At startup checkUpgrade reads json.RegInfo and may show an exit or
 * download dialog.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class mainform extends Activity {
	/**
	 * Index (0–4) of the selected menu button; the adapter and the cell click handler read it, and
	 * the handler adds 1 to form the menu index json expects.
	 */
	int intMenuSelect;
	ListView mainList, setListView;
	ViewFlipper mainViewFlipper;
	LinearLayout frme1, frme5, FooterViewMainF;
	GestureDetector detector;
	jsonData json;
	sdFileSystem SD;
	myFun FUN;
	/**
	 * btnNormal, btnSelect, btns and items are parallel arrays indexed by the menu number 0–4, so
	 * all four must keep the same length and order.
	 */
	final int[] btnNormal = new int[] { R.drawable.btnmenu1,
			R.drawable.btnmenu2, R.drawable.btnmenu3, R.drawable.btnmenu4,
			R.drawable.btnmenu5 };
	final int[] btnSelect = new int[] { R.drawable.btnmenus1,
			R.drawable.btnmenus2, R.drawable.btnmenus3, R.drawable.btnmenus4,
			R.drawable.btnmenus5 };
	final int[] btns = new int[] { R.id.btnmenu1, R.id.btnmenu2,
			R.id.btnmenu3, R.id.btnmenu4, R.id.btnmenu5 };
	final int[] items = new int[] {
			R.drawable.ft_bg1, R.drawable.ft_bg2,
			R.drawable.ft_bg3, R.drawable.ft_bg4,
			R.drawable.ft_bg5 };
	/**
	 * Cursor into the digit sequence in getFrameDrawable; loadClassifyImages resets it so each
	 * menu's frame pattern starts over.
	 */
	int intFrameDrawable = 0;
	MainTypeClass mtClass = new MainTypeClass();
	int result = 0;
	/**
	 * Time of the last Back press that only showed the exit toast; 0 means the first press always
	 * falls outside the 2000 ms window.
	 */
	private long exitTime = 0;
	TypeListAdapter myListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mainform);

		json = ((jsonData) getApplication());
		SD = new sdFileSystem();
		FUN = new myFun();
		// Stores this activity in a static field on jsonData; share plays its click sound through
		// jsonData.context.
		jsonData.context = this;
		frme1 = (LinearLayout) findViewById(R.id.frme1);
		frme5 = (LinearLayout) findViewById(R.id.frme5);
		json.loadAssetTxt(this, "code.txt");

		View.OnClickListener menuOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Menu buttons carry tags 0–4 and the title button carries 10, which opens
				// zdappSoft instead of switching menus.
				int n = Integer.parseInt(v.getTag().toString());
				if (n == 10) {
					Intent intent = new Intent(mainform.this, zdappSoft.class);
					mainform.this.startActivity(intent);
				} else
					switchMenu(n);
			}// end of onClick
		};
		for (int i = 0; i < btns.length; i++) {
			ImageButton btnTemp = ((ImageButton) this.findViewById(btns[i]));
			btnTemp.setOnTouchListener(FUN.imgButtonOnTouch);
			btnTemp.setOnClickListener(menuOnClick);
			btnTemp.setScaleType(ImageView.ScaleType.FIT_XY);
			btnTemp.setTag(i);
			// Each button gets the same touch listener and click handler; its loop index becomes
			// its tag, so btns order decides which menu it selects.
			FUN.setSize(btnTemp, 128, 128);
		}

		ImageButton main_title = ((ImageButton) this
				.findViewById(R.id.main_title));
		main_title.setOnTouchListener(FUN.imgButtonOnTouch);
		main_title.setOnClickListener(menuOnClick);
		main_title.setScaleType(ImageView.ScaleType.FIT_XY);
		main_title.setTag(10);

		mainViewFlipper = (ViewFlipper) this.findViewById(R.id.mainviewFlipper1);
		mainList = (ListView) this.findViewById(R.id.ListView02);

		// The footer is inflated once and added to the list; switchMenu repaints its background to
		// match the current menu.
		View vView = getLayoutInflater().inflate(R.layout.main_class_text_botton,null);
		FooterViewMainF = (LinearLayout) vView.findViewById(R.id.mainF);
		mainList.addFooterView(vView);

		// Selecting menu 0 here also fills the list, so the first screen shows categories before
		// checkUpgrade can open a dialog over it.
		switchMenu(0);
		checkUpgrade();

	}// end of oncreate

	/**
	 * 修改按鈕选择背景
	 * 
	 * @param selectIndex
	 */
	private void selectMenuBg(int selectIndex) {
		// Only the selected button triggers loadClassifyImages, with the 1-based menu index
		// (button 2 asks json for menu 3).
		intMenuSelect = selectIndex;

		for (int i = 0; i < btns.length; i++) {
			ImageButton btnTemp = ((ImageButton) this.findViewById(btns[i]));
			if (intMenuSelect == i) {
				loadClassifyImages(i + 1, json.getCount(i + 1));
				btnTemp.setBackgroundResource(btnSelect[i]);
			} else {
				btnTemp.setBackgroundResource(btnNormal[i]);
			}
		}
	}

	/**
	 * 选择切换菜单
	 * 
	 * @param n
	 */
	private void switchMenu(int n) {
		selectMenuBg(n);
		// Defaults show frme1 and hide frme5; only menu 4 swaps them to show the about panel.
		int intShow1 = 0, intShow2 = View.GONE;
		if (n == 4) {
			intShow1 = View.GONE;
			intShow2 = View.VISIBLE;
			String wx = "\n关注微信:示例软件  \n微信号:examplesoft";
			TextView appname = (TextView) findViewById(R.id.appname);
			String strVer = jsonData.softVer;
			// Uses the installed version name when the package lookup succeeds; on
			// NameNotFoundException jsonData.softVer stays.
			try {
				strVer = ""
						+ getPackageManager().getPackageInfo(
								"com.android.zdapp.cn.blessingSms2015", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			appname.setText("祝福短信大全 \n\n BlessingSms2015 for Android \n 版本: V"
					+ strVer + "\n" + wx);
		}// end of if
		frme1.setVisibility(intShow1);
		frme5.setVisibility(intShow2);
		AbsoluteLayout mainF = (AbsoluteLayout) findViewById(R.id.mainF);
		// n indexes items directly, so it must be 0–4 or this throws.
		mainF.setBackgroundResource(items[n]);
		FooterViewMainF.setBackgroundResource(items[n]);
	}// end of switch menu

	/**
	 * 加载分类信息，Mainform中的listview部分
	 * 
	 * @param frmeIndex
	 * @param classifyCount
	 */
	private void loadClassifyImages(int frmeIndex, int classifyCount) {
		intFrameDrawable = 0;
		int lineId = 0;
		// Clears the previous menu's rows before rebuilding; the adapter reads this same list.
		mtClass.cList.clear();
		int c4id = 0;
		// Groups categories into rows of four: lineId counts 1–4 and a new row is made when it
		// hits 1. With 6 categories, k 0–3 go to row A and k 4–5 to row B, giving 2 list rows.
		for (int k = 0; k < classifyCount; k++) {
			lineId = lineId + 1;
			if (lineId == 1) {
				c4id = mtClass.add4();
			}
			mtClass.add(c4id,
					json.getClassifyCount(frmeIndex, k) + "",
					json.getClassifyName(frmeIndex, k) + "", k);
			if (lineId == 4)
				lineId = 0;
		}
		// A new adapter is set each time so the list redraws from the rebuilt rows and new views
		// pick up fresh frames.
		myListAdapter = new TypeListAdapter();
		mainList.setAdapter(myListAdapter);

	}// end function

	private int getFrameDrawable() {
		int i = R.drawable.f1;
		// Advances the cursor before reading, so the first call reads the first digit; digits 2–5
		// choose f2–f5 and any other digit keeps f1.
		intFrameDrawable++;
		String s = "123523413412412334122341123423413412412334122341123423413412412334122341123423413412412334122341123423413412412334122341123423413412412334122341123423413412412334122341123423413412412334122341123423413412";
		if (intFrameDrawable > s.length())
			intFrameDrawable = 0;
		switch (Integer.parseInt(s.substring(intFrameDrawable - 1,
				intFrameDrawable))) {
		case 2:
			i = R.drawable.f2;
			break;
		case 3:
			i = R.drawable.f3;
			break;
		case 4:
			i = R.drawable.f4;
			break;
		case 5:
			i = R.drawable.f5;
			break;
		}

		return i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two Back presses within 2000 ms end the activity and the process; a slower press
			// just shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Consuming Back here stops the default finish on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}// end function

	private void showInfo(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();
		alertDialog.show();
	}

	private void showInfoAndExit(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainform.this.finish();
						System.exit(0);
					}

				}).create();
		alertDialog.show();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 检测软件升级
	 */
	private void checkUpgrade() {
		// status 1 means the server reply was read; loginok and upgrade are checked independently,
		// so a refusal dialog can be followed by the upgrade dialog.
		if (json.RegInfo.status == 1) {
			if (json.RegInfo.loginok != 1) {
				showInfoAndExit("对不起，服务器拒绝登录。");
			}

			if (json.RegInfo.upgrade == 1) {
				showUpgrade(json.RegInfo.canuse);
			}
		} else {
			Toast.makeText(this, "连接服务器失败，无法获取最新版本。", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 检测软件版本，
	 * 
	 * @param canuse
	 */
	@SuppressWarnings("deprecation")
	private void showUpgrade(int canuse) {
		String str = "", no = "";
		// canuse 1 makes the positive button a plain "later" dismiss; any other value adds a
		// warning and turns it into an exit button.
		if (canuse == 1)
			no = "下次再说";
		else {
			str += "目前版本已经无法使用，推荐升级到最新版本。\n";
			no = "退出";
		}
		str += "版本：" + json.RegInfo.lastver;
		str += "\n大小：" + json.RegInfo.size;
		str += "\n说明：" + json.RegInfo.mark;
		str += "\n\n检测到新版，是否在线升级？";
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("升级提示")
				.setMessage(str)
				.setPositiveButton(no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button only exits when the current version is unusable;
						// otherwise clicking it just closes the dialog.
						if (canuse != 1) {
							mainform.this.finish();
							System.exit(0);
						}
					}

				})
				.setNegativeButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The negative button starts the download through openUrl using the
						// address from RegInfo.down.
						openUrl(json.RegInfo.down);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 打开升级网址
	 */
	public void openUrl(String strUrl) {
		// Hands the address to autoUpdateSoft.checkUpdate, which does the download work.
		autoUpdateSoft f = new autoUpdateSoft(this);
		f.checkUpdate(strUrl);

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	private class TypeListAdapter extends BaseAdapter {
		private ViewHolder mHolder;

		public TypeListAdapter() {

		}

		public int getCount() {
			// Counts list rows, each holding up to four categories, not individual categories.
			return mtClass.cList.size();
		}

		public Object getItem(int position) {
			return mtClass.cList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The frame backgrounds, sizes and listeners are set only when a row view is first
			// inflated; recycled rows keep the frames they got then.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.main_class_text, null);
				mHolder = new ViewHolder();
				mHolder.mainClass1 = ((TextView) convertView
						.findViewById(R.id.main_class1));
				mHolder.mainClass2 = ((TextView) convertView
						.findViewById(R.id.main_class2));
				mHolder.mainClass3 = ((TextView) convertView
						.findViewById(R.id.main_class3));
				mHolder.mainClass4 = ((TextView) convertView
						.findViewById(R.id.main_class4));
				mHolder.l1 = ((LinearLayout) convertView.findViewById(R.id.l1));
				mHolder.l2 = ((LinearLayout) convertView.findViewById(R.id.l2));
				mHolder.l3 = ((LinearLayout) convertView.findViewById(R.id.l3));
				mHolder.l4 = ((LinearLayout) convertView.findViewById(R.id.l4));
				mHolder.Item = ((LinearLayout) convertView
						.findViewById(R.id.item));
				// Cell tags are 1-based flat category numbers: row 1, cell 3 gets 1*4+3 = 7, which
				// the click handler turns into category index 6.
				mHolder.l1.setTag(position * 4 + 1);
				LinearLayout.LayoutParams param = null;
				param = (LinearLayout.LayoutParams) mHolder.l1.getLayoutParams();
				// 取控件当前的布局参数
				param.width = FUN.getSizeW(155);
				param.height = FUN.getSizeH(146);
				mHolder.l2.setTag(position * 4 + 2);
				param = (LinearLayout.LayoutParams) mHolder.l2.getLayoutParams();
				// 取控件当前的布局参数
				param.width = FUN.getSizeW(155);
				param.height = FUN.getSizeH(146);

				mHolder.l3.setTag(position * 4 + 3);
				param = (LinearLayout.LayoutParams) mHolder.l3.getLayoutParams();
				// 取控件当前的布局参数
				param.width = FUN.getSizeW(155);
				param.height = FUN.getSizeH(146);

				mHolder.l4.setTag(position * 4 + 4);
				param = (LinearLayout.LayoutParams) mHolder.l4.getLayoutParams();
				// 取控件当前的布局参数
				param.width = FUN.getSizeW(155);
				param.height = FUN.getSizeH(146);

				// The row background follows the menu selected when the view was inflated.
				mHolder.Item.setBackgroundResource(items[intMenuSelect]);
				mHolder.l1.setBackgroundResource(getFrameDrawable());
				mHolder.l2.setBackgroundResource(getFrameDrawable());
				mHolder.l3.setBackgroundResource(getFrameDrawable());
				mHolder.l4.setBackgroundResource(getFrameDrawable());

				mHolder.l1.setOnClickListener(listViewItemOnClick);// 点击事件监听器
				mHolder.l2.setOnClickListener(listViewItemOnClick);// 点击事件监听器
				mHolder.l3.setOnClickListener(listViewItemOnClick);// 点击事件监听器
				mHolder.l4.setOnClickListener(listViewItemOnClick);// 点击事件监听器
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}// end else

			// Tags are rewritten on every bind because a recycled view may now show a different
			// row; cells 2–4 are made visible again in case an earlier short row hid them.
			for (int i = 0; i < 4; i++) {
				if (i < mtClass.cList.get(position).cList4.size()) {
					String strText = mtClass.cList.get(position).cList4.get(i).className
							+ "\n("
							+ mtClass.cList.get(position).cList4.get(i).classCount
							+ " 条 " + ")";
					switch (i) {
					case 0:
						mHolder.mainClass1.setText(strText);
						mHolder.l1.setTag(position * 4 + 1);
						break;
					case 1:
						mHolder.mainClass2.setText(strText);
						mHolder.l2.setTag(position * 4 + 2);
						mHolder.l2.setVisibility(View.VISIBLE);
						break;
					case 2:
						mHolder.mainClass3.setText(strText);
						mHolder.l3.setTag(position * 4 + 3);
						mHolder.l3.setVisibility(View.VISIBLE);
						break;
					case 3:
						mHolder.mainClass4.setText(strText);
						mHolder.l4.setTag(position * 4 + 4);
						mHolder.l4.setVisibility(View.VISIBLE);
						break;
					}
				}// end if
				else {
					// 只隐藏本行中没有分类的格子
					if (i < 2) {
						// When cell i is empty, every later cell is hidden too; the first cell is
						// never hidden because rows are only created with at least one category.
						mHolder.l2.setVisibility(View.GONE);
					}
					if (i < 3) {
						mHolder.l3.setVisibility(View.GONE);
					}
					if (i < 4) {
						mHolder.l4.setVisibility(View.GONE);
					}

				}
			}// end for

			return convertView;
		}// end getview

		public View.OnClickListener listViewItemOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// 重设列表的选中背景
					Drawable drawable = mainform.this.getResources()
							.getDrawable(R.drawable.main_listv);
					// Resets the list's selector to main_listv before leaving for the detail
					// screen.
					mainList.setSelector(drawable);

					int index = intMenuSelect + 1;
					// Subtracts 1 from the tag to get the 0-based category index, and uses the
					// 1-based menu index json expects.
					int smsTypeId = json.getClassifyId(index,
							Integer.parseInt(v.getTag().toString()) - 1);
					Intent intent = new Intent(mainform.this, smsShow1.class);
					intent.putExtra("String1", smsTypeId + "");
					intent.putExtra("String2", index + "");
					intent.putExtra("String3", json.getClassifyName(index,
							Integer.parseInt(v.getTag().toString()) - 1));

					startActivity(intent);
				}
			}
		}; // end

		private class ViewHolder {
			TextView mainClass1, mainClass2, mainClass3, mainClass4;
			LinearLayout l1, l2, l3, l4, Item;
		}

	}

}
