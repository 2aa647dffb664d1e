/*
 * Runs the app's network paths against a local HttpServer whose reply each test chooses by request
 * path. The paths covered are start-up registration and what mainform does with its answer, the
 * upgrade download, the maker's app list with cached images and dragging, the share screen's click
 * sound, and the SD-card files. Requests run on background threads, so the helpers poll the main
 * looper with short sleeps until an intent or image appears.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the version check and its download, the maker's apps, share and the SD files. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	static final String LOGIN = "/soft/blessingSms2015/jsonlogin.aspx";
	HttpServer server;
	/**
	 * Reply bodies keyed by request path; a path without an entry gets a 404.
	 */
	Map<String, byte[]> replies = new HashMap<String, byte[]>();
	String lastQuery;
	String host;
	/**
	 * Counts the data sources the app gives MediaPlayer, one per sound.
	 */
	int sounds;
	ShadowMediaPlayer player;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free loopback port; host then carries the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = replies.get(ex.getRequestURI().getPath());
				lastQuery = ex.getRequestURI().getQuery();
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				// Length -1 tells HttpServer that the 404 has no body.
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// httpHost is static, so every activity built in the test sends its requests to this
		// server.
		jsonData.httpHost = host;
		jsonData.myRegisterInfo.status = 0;
		// Mounted storage lets the config, cache and file code write their files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			// Gives every source default media info, so playback can go on, and counts it.
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				sounds++;
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
				// Keeps the shadow of the last player created, so the share test can read its
				// state.
				player = shadow;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	void reply(String path, String body) throws Exception {
		replies.put(path, body.getBytes("UTF-8"));
	}

	void login(int canuse, int loginok, int upgrade) throws Exception {
		// Sets status 1, with canuse, loginok and upgrade taken from the arguments. The other
		// fields are fixed and offer version 1.1, 1.2M, at this server's new.apk.
		reply(LOGIN, "{\"status\":1,\"canuse\":" + canuse + ",\"loginok\":" + loginok + ",\"daily\":1,\"zdsoft\":1,\"adsrctype\":1,\"upgrade\":"
				+ upgrade + ",\"lastver\":\"1.1\",\"size\":\"1.2M\",\"mark\":\"新版\",\"down\":\"" + host + "new.apk\"}");
	}

	// Runs the launcher activity until the main thread has the intent it starts, then opens that.
	mainform start() throws Exception {
		Activity loading = Robolectric.buildActivity(loading.class).setup().get();
		Intent intent = null;
		// loading registers on a worker thread. This loop waits up to 100 rounds of 50 ms for the
		// intent it starts, running posted main-thread work each round.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(loading).getNextStartedActivity();
		}
		assertTrue(loading.isFinishing());
		assertEquals(mainform.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(mainform.class, intent).setup().get();
	}

	@Test
	public void theStartSendsDeviceDataAndSettingsThenOpensMainform() throws Exception {
		// Money 5, level 2 and music 1 reach the query as m=5&l=2 and come back as zdMusic 1.
		new sdFileSystem().saveConfig(null, 5, 2, 1);
		login(1, 1, 0);
		start();
		// data begins with the 320x470 screen. It ends with model robolectric, SDK 35, release 15
		// and an empty last field; on failure the whole query is the message.
		assertTrue(lastQuery, lastQuery.startsWith("mark=1&m=5&l=2&ver=1.0&data=320x470,"));
		assertTrue(lastQuery, lastQuery.endsWith(",robolectric,35,15,"));
		assertEquals(1, jsonData.zdMusic);
		assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
	}

	String button(int which) {
		return ShadowAlertDialog.getLatestAlertDialog().getButton(which).getText().toString();
	}

	String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theVersionCheckOffersUpgradesRefusesOrSaysTheServerIsGone() throws Exception {
		login(1, 1, 1);
		start();
		// With upgrade 1, the dialog lists version, size and notes. Its positive button postpones
		// and its negative one downloads.
		assertTrue(message().startsWith("版本：1.1\n大小：1.2M\n说明：新版"));
		assertEquals("下次再说", button(DialogInterface.BUTTON_POSITIVE));
		assertEquals("下载", button(DialogInterface.BUTTON_NEGATIVE));

		login(0, 1, 1);
		start();
		// canuse 0 replaces the upgrade offer with an Exit-only dialog. Later, loginok 0 gives the
		// refusal message.
		assertTrue(message().startsWith("目前版本已经无法使用"));
		assertEquals("退出", button(DialogInterface.BUTTON_POSITIVE));

		login(1, 0, 0);
		start();
		assertEquals("对不起，服务器拒绝登录。", message());

		// Cleared, so the HTML reply is judged without the status left by the previous start.
		jsonData.myRegisterInfo.status = 0;
		reply(LOGIN, "<html>portal</html>");
		start();
		// A body that is not JSON shows exactly one toast; the three starts before it showed none.
		assertEquals(1, ShadowToast.shownToastCount());

		// With the server stopped, the connection fails: a second toast appears, with the failure
		// text.
		server.stop(0);
		start();
		assertEquals("连接服务器失败，无法获取最新版本。", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void downloadOpensTheDownLink() throws Exception {
		login(1, 1, 1);
		mainform main = start();
		// The negative button is Download; it opens the down link with ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(host + "new.apk", intent.getDataString());
	}

	zdappSoft openApps() throws Exception {
		mainform main = Robolectric.buildActivity(mainform.class).setup().get();
		// The title opens zdappSoft. Its images load in the background, so this polls for up to 5
		// s until the first row has one.
		main.findViewById(R.id.main_title).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		zdappSoft apps = Robolectric.buildActivity(zdappSoft.class, intent).setup().get();
		ImageView image = ((TableLayout) apps.findViewById(R.id.frame_soft)).getChildAt(0).findViewById(R.id.image1);
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(image.getDrawable());
		return apps;
	}

	void touch(View v, int action, int y) {
		// dispatchTouchEvent runs the layout's intercept logic as a finger would; x stays at 10.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMakersAppsShowWithCachedImagesDragAndOpenTheirLinks() throws Exception {
		StringBuilder list = new StringBuilder("{\"status\":1,\"data\":[");
		for (int i = 1; i <= 5; i++) {
			list.append(i > 1 ? "," : "").append("{\"id\":" + i + ",\"imgUrl\":\"" + host + "img.png\",\"link\":\"" + host + "app" + i
					+ "\",\"description\":\"说明" + i + "\",\"name\":\"软件" + i + "\",\"versize\":\"V1." + i + "\"}");
		}
		reply("/soft/zdappsoft.aspx", list + "]}");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		replies.put("/img.png", png.toByteArray());

		zdappSoft apps = openApps();
		TableLayout table = apps.findViewById(R.id.frame_soft);
		assertEquals(5, table.getChildCount());
		assertEquals("软件2", ((TextView) table.getChildAt(1).findViewById(R.id.text1)).getText().toString());
		assertEquals("说明2", ((TextView) table.getChildAt(1).findViewById(R.id.text2)).getText().toString());
		assertEquals("V1.2", ((TextView) table.getChildAt(1).findViewById(R.id.tvVer)).getText().toString());
		// App 1's image is cached as soft_1 under blessingSms2014.
		File cached = new File(new sdFileSystem().strFilePath + "/blessingSms2014/soft_1");
		assertTrue(cached.exists());

		View view = apps.findViewById(R.id.view1);
		// Down and up at the same y is a tap, and it opens app 1's link.
		touch(view, MotionEvent.ACTION_DOWN, 5);
		touch(view, MotionEvent.ACTION_UP, 5);
		assertEquals(host + "app1", shadowOf(apps).getNextStartedActivity().getDataString());
		// A 50-pixel move passes the touch slop and starts a drag. The jump to -900 stops at
		// getSizeH(400), and the up that ends the drag opens nothing.
		touch(view, MotionEvent.ACTION_DOWN, 300);
		touch(view, MotionEvent.ACTION_MOVE, 250);
		touch(view, MotionEvent.ACTION_MOVE, -900);
		assertEquals(new myFun().getSizeH(400), view.getScrollY());
		touch(view, MotionEvent.ACTION_UP, -900);
		assertEquals(null, shadowOf(apps).getNextStartedActivity());

		// With the image gone from the server, reopening still shows it, read back from the cache
		// file.
		replies.remove("/img.png");
		openApps();
		apps.findViewById(R.id.show_btn_return).performClick();
		assertTrue(apps.isFinishing());
	}

	@Test
	public void shareLinksTheSiteClosesAndClicksWhenMusicIsOn() throws Exception {
		Robolectric.buildActivity(mainform.class).setup();
		share share = Robolectric.buildActivity(share.class).setup().get();
		// The link text holds one URL. With music on, btn1 plays one sound, and its player has
		// ended after 2 s. With music off, btn2 plays none.
		assertEquals(1, ((TextView) share.findViewById(R.id.tvtempLink)).getUrls().length);
		jsonData.zdMusic = 1;
		share.findViewById(R.id.btn1).performClick();
		assertEquals(1, sounds);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		jsonData.zdMusic = 0;
		share.findViewById(R.id.btn2).performClick();
		assertEquals(1, sounds);
		share.findViewById(R.id.show_btn_return).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void settingsAndFilesRoundTripOnTheSdCard() throws Exception {
		sdFileSystem sd = new sdFileSystem();
		sd.saveConfig(null, 7, 3, 1);
		Properties prop = sd.loadConfig(null);
		assertEquals("7", prop.getProperty("zdMoney"));
		assertEquals("3", prop.getProperty("zdLevel"));
		assertEquals("1", prop.getProperty("zdMusic"));

		// saveToSD writes at the external storage root, and deleteFile takes a full path.
		sd.saveToSD("note.txt", "短信");
		File f = new File(Environment.getExternalStorageDirectory(), "note.txt");
		assertEquals("短信", new String(java.nio.file.Files.readAllBytes(f.toPath())));
		sd.deleteFile(f.getPath());
		assertFalse(f.exists());

		File png = new File(sd.strFilePath, "p.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// getBitmap decodes the file at the given path, so the 8x8 PNG reads back 8 wide.
		assertEquals(8, sd.getBitmap(png.getPath()).getWidth());
	}
}
