/*
 * Plays the app like a user under Robolectric. A list of activity controllers acts as the back
 * stack. settle runs the main looper while worker threads finish, opening and closing activities
 * as the app asks. show prints and draws whatever is on top. Each tap is followed by settle and
 * show, and the first file is screen-0.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host (not a test):
 * mvn -q test -Dtest=Start -DhttpHost=http://127.0.0.1:8080/ -Dtaps=l1,smsMenuText,back
 * It mounts the SD card, lets MediaPlayer know the click sound, starts the manifest's launcher
 * activity and follows every activity the app starts. Each name in -Dtaps clicks the first view
 * with that id in the top dialog or activity, or presses Back for "back". After the start and after
 * each tap it prints the screen and saves it as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Controllers in start order. The last one is the visible activity, and settle never removes
	 * the first.
	 */
	ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last intent aimed outside the app, such as a chooser or a browser view; it is kept only
	 * for printing.
	 */
	Intent outside;
	int screen;

	@Test
	public void start() throws Exception {
		if (System.getProperty("httpHost") != null) {
			jsonData.httpHost = System.getProperty("httpHost");
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		show("start");
		// With -Dtaps unset, split gives one empty name. It clicks nothing but still gets a settle
		// and a screen.
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.equals("back")) {
				// Back goes to a showing dialog first; otherwise the top activity gets a key down
				// and a key up.
				Dialog d = dialog();
				if (d != null) {
					d.onBackPressed();
				} else {
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			} else if (!tap.isEmpty()) {
				// A dialog's views are searched before the activity's, so its buttons win over ids
				// underneath.
				View v = dialog() == null ? null : find(dialog().getWindow().getDecorView(), tap);
				if (v == null) {
					v = find(top().getWindow().getDecorView(), tap);
				}
				if (v == null) {
					System.out.println("no view " + tap);
					// An unknown name skips settle and show, so it uses no screen number.
					continue;
				}
				v.performClick();
			}
			settle();
			show(tap);
		}
	}

	Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is still showing; a dismissed one gives null.
		return d != null && d.isShowing() ? d : null;
	}

	View find(View root, String name) {
		// getIdentifier returns 0 for an unknown name. The android package is tried next, for ids
		// such as an alert dialog's button1.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		return id == 0 ? null : root.findViewById(id);
	}

	void open(Intent intent) throws Exception {
		if (!stack.isEmpty()) {
			// The current top is paused before the new activity is created, started and resumed.
			stack.get(stack.size() - 1).pause();
		}
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(c, intent).setup());
	}

	// Runs the main thread while the app's background threads work; follows started activities.
	void settle() throws Exception {
		// Thirty rounds of 100 ms, about 3 s per call, give worker threads time to post back.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
					open(intent);
				} else {
					outside = intent;
				}
			}
			// Finishing activities are popped and destroyed, and the one below is resumed. Because
			// the first is never removed, top() always has an activity.
			while (stack.size() > 1 && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).resume();
			}
			Thread.sleep(100);
		}
	}

	void show(String step) throws Exception {
		StringBuilder sb = new StringBuilder("== screen-" + screen + " after " + step + ": "
				+ top().getClass().getSimpleName() + (top().isFinishing() ? " (finished)" : "") + "\n");
		texts(top().getWindow().getDecorView(), sb);
		View decor = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		decor.draw(canvas);
		if (dialog() != null) {
			sb.append("dialog:\n");
			View dv = dialog().getWindow().getDecorView();
			texts(dv, sb);
			// The dialog is drawn centred over the activity. A 300x200 dialog on a 320x470 screen
			// is shifted by (10, 135).
			canvas.translate((b.getWidth() - dv.getWidth()) / 2, (b.getHeight() - dv.getHeight()) / 2);
			dv.draw(canvas);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (outside != null) {
			sb.append("last intent outside the app: ").append(describe(outside)).append('\n');
		}
		// screen++ takes effect after its use, so the files are numbered from screen-0.
		FileOutputStream out = new FileOutputStream("target/screen-" + screen++ + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.print(sb);
	}

	void texts(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree. Visible texts print depth first, with line breaks
		// shown as " / ".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  ").append(((TextView) v).getText().toString().replace("\n", " / ")).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	String describe(Intent intent) {
		String s = intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				// A nested Intent, such as a chooser's wrapped one, is described recursively in
				// brackets.
				s += "; " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		}
		return s;
	}
}
