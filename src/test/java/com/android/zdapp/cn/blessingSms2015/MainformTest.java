/*
 * Drives mainform and the smsShow1 screens it opens under Robolectric. It checks category rows,
 * page counts, background swaps, row menus, and the intents, dialogs, clipboard text and toasts
 * that the actions produce. Every test gets a fresh mainform. The helpers read list cells and open
 * a category by clicking its cell. Because Robolectric only records started activities, the
 * helpers then build the activity from the recorded intent.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menus, the about page, a category's messages and their actions, and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainformTest {
	mainform main;

	@Before
	public void setUp() {
		// This field is static, so it is reset here; otherwise it would keep whatever an earlier
		// test in the same run left in it.
		jsonData.myRegisterInfo.status = 0;
		main = Robolectric.buildActivity(mainform.class).setup().get();
		// Runs the work the activity posted to the main looper, so the list rows exist before the
		// tests read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String cell(int row, int id) {
		ListView list = main.findViewById(R.id.ListView02);
		// getChildAt counts laid-out child views, so row must be on screen; id picks the cell
		// within that row.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void menuButtonsShowTheirTypesFourToARow() {
		ListView list = main.findViewById(R.id.ListView02);
		assertEquals(3, list.getAdapter().getCount()); // two rows and the footer
		assertEquals("春节祝福\n(12 条 )", cell(0, R.id.main_class1));
		assertEquals("国庆祝福\n(3 条 )", cell(1, R.id.main_class1));
		// The second row's second cell is GONE, because a row with fewer than four types hides its
		// unused cells.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.l2).getVisibility());
		// The selected menu button shows its btnmenusN background.
		assertEquals(R.drawable.btnmenus1, shadowOf(main.findViewById(R.id.btnmenu1).getBackground()).getCreatedFromResId());

		// Menu 2 gives one row plus the footer. It swaps the selected and plain backgrounds of
		// buttons 2 and 1 and changes the footer background.
		main.findViewById(R.id.btnmenu2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("晚安问候\n(3 条 )", cell(0, R.id.main_class2));
		assertEquals(R.drawable.btnmenus2, shadowOf(main.findViewById(R.id.btnmenu2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btnmenu1, shadowOf(main.findViewById(R.id.btnmenu1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ft_bg2, shadowOf(main.findViewById(R.id.mainF).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutShowsTheVersionName() {
		main.findViewById(R.id.btnmenu5).performClick();
		// About replaces the first frame with the fifth, and its app name text carries version
		// 1.0.
		assertEquals(View.GONE, main.findViewById(R.id.frme1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.frme5).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.appname)).getText().toString().contains("版本: V1.0"));
	}

	@Test
	public void backOnceShowsTheExitToast() {
		// The first Back is consumed (true) and shows the press-again-to-exit toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	// Opens the second cell of menu 1's first row (元宵祝福, 3 messages) or the first (12 messages).
	smsShow1 openCategory(int cell) {
		ListView list = main.findViewById(R.id.ListView02);
		// The click only records an intent; the activity is built from that intent, so it gets the
		// same extras.
		list.getChildAt(0).findViewById(cell).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		smsShow1 show = Robolectric.buildActivity(smsShow1.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return show;
	}

	String text(smsShow1 show, int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	@Test
	public void aCellOpensItsCategoryTenMessagesAPage() {
		smsShow1 show = openCategory(R.id.l1);
		assertEquals("节日祝福\\春节祝福", text(show, R.id.title));
		// Twelve messages at ten a page give two pages. The page label is padded with four spaces
		// on each side.
		assertEquals("    1/2    ", text(show, R.id.textPage));
		ListView list = show.findViewById(R.id.ListView01);
		// Eleven rows are ten messages plus one extra row. Page 2 later shows 3 rows: the
		// remaining two messages plus that row.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("新春快乐！愿你新的一年万事如意", ((TextView) list.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
		// Titles number messages from 1 and add the category path.
		assertEquals(" 1，类别：节日祝福\\春节祝福", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

		show.findViewById(R.id.show_btn_return).performClick();
		assertTrue(show.isFinishing());
	}

	MotionEvent at(int x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void buttonsAndSwipesTurnPagesWithToastsAtTheEnds() {
		smsShow1 show = openCategory(R.id.l1);
		// Page-up on page 1 and page-down on the last page each stay put and show a toast.
		show.findViewById(R.id.sms_pageup).performClick();
		assertEquals("当前已经是第一页。", ShadowToast.getTextOfLatestToast());
		show.findViewById(R.id.sms_pagedown).performClick();
		assertEquals("    2/2    ", text(show, R.id.textPage));
		assertEquals(3, ((ListView) show.findViewById(R.id.ListView01)).getAdapter().getCount());
		show.findViewById(R.id.sms_pagedown).performClick();
		assertEquals("当前已经是最后一页。", ShadowToast.getTextOfLatestToast());

		// onFling gets zero velocities, so the x positions alone decide the direction. A swipe
		// from 250 to 50 goes back to page 1, and one from 50 to 250 goes forward to page 2.
		assertTrue(show.onFling(at(250), at(50), 0, 0));
		assertEquals("    1/2    ", text(show, R.id.textPage));
		assertTrue(show.onFling(at(50), at(250), 0, 0));
		assertEquals("    2/2    ", text(show, R.id.textPage));
	}

	@Test
	public void aTapTogglesTheRowMenuAndHidesTheOtherRows() {
		ListView list = openCategory(R.id.l2).findViewById(R.id.ListView01);
		View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
		// Tapping a row's text toggles its action bar. Opening another row's bar closes the open
		// one, so at most one bar is visible.
		row0.findViewById(R.id.smsMenuText).performClick();
		assertEquals(View.VISIBLE, row0.findViewById(R.id.smsMenuFoot).getVisibility());
		row0.findViewById(R.id.smsMenuText).performClick();
		assertEquals(View.GONE, row0.findViewById(R.id.smsMenuFoot).getVisibility());
		row0.findViewById(R.id.smsMenuText).performClick();
		row1.findViewById(R.id.smsMenuText).performClick();
		assertEquals(View.GONE, row0.findViewById(R.id.smsMenuFoot).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.smsMenuFoot).getVisibility());
	}

	@Test
	public void rowActionsShareShowSendAndCopy() {
		smsShow1 show = openCategory(R.id.l2);
		View row = ((ListView) show.findViewById(R.id.ListView01)).getChildAt(0);
		// This is the first message of the l2 category, and each action below works on this text.
		String sms = "元宵节快乐 愿你团团圆圆";

		// Menu 1 shares through a chooser. The wrapped intent's text is the message plus a line
		// naming the app and its site.
		row.findViewById(R.id.smsListMenu1).performClick();
		Intent chooser = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(sms + "\n [ 来自于 ] : 短信祝福大全\n  http://www.softsite.example/soft/blessingSms2015/", send.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.smsListMenu2).performClick();
		// Menu 2 shows the message in an alert dialog.
		assertEquals(sms, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		row.findViewById(R.id.smsListMenu3).performClick();
		// Menu 3 opens an SMS composer: ACTION_SENDTO to smsto: with no number, and the text in
		// sms_body.
		Intent sendTo = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
		assertEquals("smsto:", sendTo.getDataString());
		assertEquals(sms, sendTo.getStringExtra("sms_body"));

		row.findViewById(R.id.smsListMenu4).performClick();
		// Menu 4 puts the text on the system clipboard and confirms with a toast.
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(sms, clip.getText().toString());
		assertEquals("短信内容已复制。", ShadowToast.getTextOfLatestToast());
	}
}
