/*
 * Darkens a pressed view's background and scales sizes from a 640x960 design to the screen's
 * pixels. The screen size is read from the system display metrics on every call.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 公用函数：按钮按下效果，按640x960的设计尺寸换算屏幕大小
 */
public class myFun {

	// 按下时图片按钮变暗，松开后恢复；返回false，点击事件照常触发
	public View.OnTouchListener imgButtonOnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// mutate gives this view its own drawable state, so the gray filter does not tint
				// other views built from the same resource. CANCEL also clears the filter when a
				// press ends off the view.
				v.getBackground().mutate()
						.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.getBackground().clearColorFilter();
			}
			return false;
		}
	};

	// 设置控件大小
	public void setSize(View v, int w, int h) {
		ViewGroup.LayoutParams param = v.getLayoutParams();
		// The view must already have layout params, or param is null here.
		param.width = getSizeW(w);
		param.height = getSizeH(h);
		v.setLayoutParams(param);
	}

	// 设计宽度640换算为屏幕宽度
	public int getSizeW(int w) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// Integer math truncates. For example, h=400 on a screen 470 pixels high gives 188000/960
		// = 195.
		return w * dm.widthPixels / 640;
	}

	// 设计高度960换算为屏幕高度
	public int getSizeH(int h) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return h * dm.heightPixels / 960;
	}
}
