/*
 * Shows one SMS category as a paged list of ten messages per page, with a menu under each row to
 * share, view, send by SMS or copy that text. onCreate reads the category from the intent, has
 * json load the matching asset file, works out the page count and calls loadSMS(1). loadSMS
 * refills mList and installs a new MyListAdapter, which reads mList on every getView. The page
 * buttons and horizontal flings both go through pageUpDown, which keeps intPageCurrent between 1
 * and intPageCount. Row taps and menu-area taps both reach listClick, which keeps at most one
 * row's menu open by remembering the last position and view.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class smsShow1 extends Activity implements
		GestureDetector.OnGestureListener {
	myView myview;
	jsonData json;
	TextView tvMoney;
	ImageButton guessPic;
	sdFileSystem sdFiles;
	myFun functions;
	RelativeLayout layout;
	ViewFlipper vf1;
	String strType = "";
	SmsMessage smsMessage = null;
	boolean adLoad = false;
	/**
	 * The menu view shown by the last listClick call, so it can be hidden when a different row is
	 * clicked.
	 */
	LinearLayout viewClick;

	ListView listview;
	MyListAdapter myListAdapter;

	/**
	 * Holds only the current page; loadSMS clears and refills it, and the adapter's getCount,
	 * getItem and getView read it directly.
	 */
	SmsMessage mList = new SmsMessage();

	// 上一页，下一页
	int intPageCount;
	int intPageCurrent;
	/**
	 * -1 means no row has been clicked yet, so the first click on any position is treated as a new
	 * row.
	 */
	int intClickPre = -1;// 上一次点击的按钮，作比较
	MyListAdapter.ViewHolder mHolder = null;

	LinearLayout smsListMenu = null;

	// 手势识别
	GestureDetector detector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsshow);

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
		functions.setSize(btnTemp, 149, 98);

		// The extras arrive as strings and the first two are parsed as ints, so a missing or
		// non-numeric value throws here; String1 picks the asset file sms_N.txt and String2 is a
		// 1-based index into the four names below.
		int smsIndex = Integer.parseInt(getIntent().getStringExtra("String1"));
		int menuIndex = Integer.parseInt(getIntent().getStringExtra("String2"));
		String strTypeName = getIntent().getStringExtra("String3");

		vf1 = (ViewFlipper) findViewById(R.id.viewFlipper1);
		detector = new GestureDetector(this);

		String strText = "节日祝福,日常问候,贺词大全,其他短信";
		String[] s = strText.split(",");

		// menuIndex must be 1 to 4; for example 2 selects the second name, and the title becomes
		// that name, a single backslash character, then strTypeName.
		strType = s[menuIndex - 1] + "\\" + strTypeName;

		// 加载并显示短信内容
		json.loadAssetSmsTexts(this, "sms/" + "sms_" + smsIndex + ".txt");

		listview = (ListView) findViewById(R.id.ListView01);

		// page listview
		View vView = getLayoutInflater().inflate(R.layout.main_class_text_botton, null);
		// The footer is added before loadSMS sets the adapter, which older ListView versions
		// require for footer views.
		listview.addFooterView(vView ); 
		// 计算总共有几页
		intPageCount = json.getSmsCount() / 10;
		if (intPageCount * 10 < json.getSmsCount()) {
			intPageCount += 1;
		}

		myview = (myView) findViewById(R.id.view1);

		// Also sets intPageCurrent to 1, the starting point pageUpDown steps from.
		loadSMS(1);

		// page上下翻页按钮
		OnClickListener pageOnClick = new OnClickListener() {
			public void onClick(View v) {
				// The tag is 1 on the page-up button and 2 on the page-down button, set below.
				int index = Integer.parseInt(v.getTag().toString());
				pageUpDown(index);
			}

		};
		ImageButton btnPageUp = (ImageButton) findViewById(R.id.sms_pageup);
		btnPageUp.setOnTouchListener(functions.imgButtonOnTouch);
		btnPageUp.setOnClickListener(pageOnClick);
		btnPageUp.setScaleType(ImageView.ScaleType.FIT_XY);
		btnPageUp.setTag(1);
		functions.setSize(btnPageUp, 98, 92);
		ImageButton btnPageDown = (ImageButton) findViewById(R.id.sms_pagedown);
		btnPageDown.setOnTouchListener(functions.imgButtonOnTouch);
		btnPageDown.setOnClickListener(pageOnClick);
		btnPageDown.setScaleType(ImageView.ScaleType.FIT_XY);
		btnPageDown.setTag(2);
		functions.setSize(btnPageDown, 98, 92);
 
		// 切换title 
		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(strType); 
	}

	// 上下翻页动作事件
	private void pageUpDown(int index) {
		// Index 1 steps back and any other value steps forward; at either end the page is clamped
		// and only a toast is shown, so nothing is reloaded.
		if (index == 1) {
			if (intPageCurrent <= 1) {
				intPageCurrent = 1;
				Toast.makeText(this, "当前已经是第一页。", Toast.LENGTH_SHORT).show();
			} else {
				intPageCurrent -= 1;
				loadSMS(intPageCurrent);
			}
		} else {
			if (intPageCurrent >= intPageCount) {
				intPageCurrent = intPageCount;
				Toast.makeText(this, "当前已经是最后一页。", Toast.LENGTH_SHORT).show();
			} else {
				intPageCurrent += 1;
				loadSMS(intPageCurrent);
			}
		}
	}

	// 列表按钮点击
	private void listClick(View v, int position) {
		Drawable drawable = getResources().getDrawable(R.drawable.smslistview);
		listview.setSelector(drawable);

		int intClickState = View.GONE;

		smsListMenu = (LinearLayout) v.findViewById(R.id.smsMenuFoot);

		// Starting from the menu's current visibility lets a repeat click on the same row toggle
		// it open or closed.
		intClickState = smsListMenu.getVisibility();

		if (intClickPre == position) {
			if (intClickState == View.VISIBLE)
				intClickState = View.GONE;
			else
				intClickState = View.VISIBLE;
		} else {
			intClickState = View.VISIBLE;
			intClickPre = position;
			// 隐藏上最后一次点击的菜单按钮，并显示现在点击的
			if (viewClick != null) {
				// Closes the previously opened row's menu before this row's menu is shown below.
				viewClick.setVisibility(View.GONE);
			}
		}
		smsListMenu.setVisibility(intClickState);
		// Remembered so that a later click on another row can close this menu.
		viewClick = smsListMenu;
	}

	private void loadSMS(int pageIndex) {
		intPageCurrent = pageIndex;

		// 切换page
		TextView tv = (TextView) findViewById(R.id.textPage);
		// For example page 3 of 3 shows as "3/3", padded with spaces.
		tv.setText("    " + pageIndex + "/" + intPageCount + "    ");

		// 更新Mylist
		mList.messageList.clear();
		for (int i = 0; i < 10; i++) {
			// Numbers run 1-based across pages: page 3 covers 21 to 30, and with 23 messages the
			// loop stops after 23; getSmsText takes a 0-based index, hence the -1.
			int indexTemp = ((intPageCurrent - 1) * 10) + i + 1;
			if (indexTemp > json.getSmsCount()) {
				break;
			}
			mList.smsAdd(" " + indexTemp + "，类别：" + strType,
					json.getSmsText(indexTemp - 1), indexTemp);
		}

		// A new adapter is set on every page change so the list redraws from the refilled mList.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				listClick(v, position);
			}
		});

		myListAdapter = new MyListAdapter(this);
		listview.setAdapter(myListAdapter);
	}

	/*
	 * ListView控件显示项
	 */
	public class MyListAdapter extends BaseAdapter {
		/**
		 * Caches a row's views on the row's tag so a recycled row skips the findViewById lookups.
		 */
		public class ViewHolder {
			TextView mText;
			TextView mTitle;
			LinearLayout smsMenuText;
		}

		private ViewHolder mHolder;
		private final LayoutInflater myInflater;

		public MyListAdapter(Context context) {
			// 初始化布局管理器（可能是系统默认的）
			myInflater = LayoutInflater.from(context);
		}

		@Override
		// 该方法用于获取列表的元素数量
		public int getCount() {
			return mList.messageList.size();
		}

		@Override
		// 该方法用于获取指定位置的元素
		public Object getItem(int position) {
			return mList.messageList.get(position);
		}

		@Override
		// 该方法用于获取指定位置元素的ID
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is null only for a new row; otherwise the holder stored on its tag is
			// reused.
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.lay_sms, null);
				mHolder = new MyListAdapter.ViewHolder();
				mHolder.mText = (TextView) convertView.findViewById(R.id.tvText);
				mHolder.mTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				mHolder.smsMenuText = (LinearLayout) convertView
						.findViewById(R.id.smsMenuText);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MyListAdapter.ViewHolder) convertView.getTag();
			}

			String strText = mList.messageList.get(position).SmsText;

			mHolder.mText.setText(strText);
			mHolder.mTitle.setText(mList.messageList.get(position).SmsTitle);

			// The position tag lets myOnClick pass this row's index to listClick.
			mHolder.smsMenuText.setTag(position);
			mHolder.smsMenuText.setOnClickListener(myOnClick);

			// smsListMenu1
			Button smsListMenu1 = (Button) convertView
					.findViewById(R.id.smsListMenu1);
			Button smsListMenu2 = (Button) convertView
					.findViewById(R.id.smsListMenu2);
			Button smsListMenu3 = (Button) convertView
					.findViewById(R.id.smsListMenu3);
			Button smsListMenu4 = (Button) convertView
					.findViewById(R.id.smsListMenu4);

			// Tags 1 to 4 select the action in btnOnClick, and each listener captures this row's
			// text.
			smsListMenu1.setTag(1);
			smsListMenu2.setTag(2);
			smsListMenu3.setTag(3);
			smsListMenu4.setTag(4);
			smsListMenu1.setOnClickListener(btnOnClick(strText));
			smsListMenu2.setOnClickListener(btnOnClick(strText));
			smsListMenu3.setOnClickListener(btnOnClick(strText));
			smsListMenu4.setOnClickListener(btnOnClick(strText));

			// 自动调整大小，默认按钮大小为屏幕的1/4
			WindowManager windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			// For example a 720 px wide screen gives 180 px per button, so the four buttons span
			// the width.
			int btnWidth = windowManager.getDefaultDisplay().getWidth() / 4; // 按钮宽度
			LinearLayout smsMenuFoot = (LinearLayout) convertView
					.findViewById(R.id.smsMenuFoot);
			// Each bound row starts with its menu hidden, including a recycled row whose menu was
			// open; intClickPre is left unchanged here.
			smsMenuFoot.setVisibility(View.GONE);
			smsListMenu1.setWidth(btnWidth);// 初始化按钮宽度
			smsListMenu2.setWidth(btnWidth);// 初始化按钮宽度
			smsListMenu3.setWidth(btnWidth);// 初始化按钮宽度
			smsListMenu4.setWidth(btnWidth);// 初始化按钮宽度
			return convertView;
		}
	}

	/**
	 * Returns a listener tied to one message text, with the clicked button's tag choosing the
	 * action: 1 opens a share chooser with the text plus a source line, 2 shows it in a dialog, 3
	 * opens an SMS compose screen with it as the body, 4 copies it to the clipboard; other tags do
	 * nothing.
	 */
	public OnClickListener btnOnClick(final String strText) {
		OnClickListener click = new OnClickListener() {

			public void onClick(View v) {
				int btn = Integer.parseInt(v.getTag().toString());
				switch (btn) {
				case 1:
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "短信分享");
					intent.putExtra(
							Intent.EXTRA_TEXT,
							strText
									+ "\n [ 来自于 ] : 短信祝福大全\n  http://www.softsite.example/soft/blessingSms2015/");
					startActivity(Intent.createChooser(intent, "选择以下分享方式"));
					break; 
				case 2:
					showInfo(strText);
					break;
				case 3:
					// "smsto:" with no number leaves the recipient empty, and the text goes in the
					// sms_body extra.
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", strText);
					startActivity(it);
					break;
				case 4:// 剪贴板
					ClipboardManager c = (ClipboardManager) smsShow1.this.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(strText);
					Toast.makeText(smsShow1.this, "短信内容已复制。", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
		return click;
	}

	// 列表内部点击按钮
	OnClickListener myOnClick = new Button.OnClickListener() {
		// The menu area's grandparent is taken as the row view, so listClick finds smsMenuFoot in
		// that same row.
		public void onClick(View v) { 
			// 列表菜单点击
			listClick(((View) v.getParent().getParent()), Integer.parseInt(v
					.getTag().toString()));
		}
	};

	private void showInfo(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Does nothing beyond the dialog's own closing when its button is pressed.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling of more than 100 px to the left (start x greater than end x) goes to the
		// previous page, more than 100 px to the right goes to the next; shorter flings return
		// false.
		if (e1.getX() - e2.getX() > 100) { 
			pageUpDown(1);
			return true;
		} else if (e1.getX() - e2.getX() < -100) { 
			pageUpDown(2);
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before normal dispatch, so a fling is caught even when the
		// ListView handles the events; its result is ignored and dispatch continues.
		this.detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself go only to the detector.
		return this.detector.onTouchEvent(event);
	}

	final int fns[] = {R.drawable.sms_frame1,
					   R.drawable.sms_frame2,
					   R.drawable.sms_frame3,
					   R.drawable.sms_frame4};
}
