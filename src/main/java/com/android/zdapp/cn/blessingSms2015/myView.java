/*
 * A vertical layout that leaves taps to its children. Vertical drags scroll it between 0 and the
 * limit that setMove sets, scaled by getSizeH.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可上下拖动的竖直布局，最多向上拖动setMove设定的距离
 */
public class myView extends LinearLayout {
	private int intMove = 0;
	private float lastY;

	public myView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	// 设定可拖动的距离（按设计高度换算）
	public void setMove(int move) {
		intMove = new myFun().getSizeH(move);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 点击交给子控件，拖动超过系统阈值时才由本布局处理
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A move is taken from the children only when it passes the touch slop and a limit has
			// been set.
			return intMove > 0 && Math.abs(ev.getY() - lastY) > ViewConfiguration
					.get(getContext()).getScaledTouchSlop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int y = getScrollY() + (int) (lastY - ev.getY());
			// The scroll follows the finger, clamped to [0, intMove]. With intMove 195 and scrollY
			// 100, a 200-pixel upward move gives 300, which is kept at 195.
			scrollTo(0, Math.max(0, Math.min(intMove, y)));
		}
		lastY = ev.getY();
		return true;
	}
}
