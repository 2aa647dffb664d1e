/*
 * Holds the app-wide state of a blessing-SMS app: device and registration data, a list of promoted
 * apps, SMS categories and SMS texts. Server calls build a URL with getURL, fetch it with
 * connServerForResult, gate the reply with checkStatus, then parse the same JSON again into fields
 * or lists. The asset loaders fill sms1–sms4 and smsTexts, which the getCount, getClassify*,
 * getSmsCount and getSmsText readers index into, so a loader must run before its readers. Many
 * fields are static, so every instance and caller shares them.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class jsonData extends Application {

	public static Context context = null;

	/**
	 * Static and built only in onCreate, so getNetPic relies on the Application having been
	 * created first.
	 */
	private static ImageService service;

	/**
	 * Overwritten by RegisterToServer from the reply's "adsrctype" key.
	 */
	public int AdSrcType = 1;
	public String myLocation = "";

	@Override
	public void onCreate() {
		service = new ImageService(this);
		super.onCreate();
	}

	/**
	 * Holds the raw body of the most recent server reply, or "" when the request failed.
	 */
	public static String debugString;
	/**
	 * Set to "true" or "false" by RegisterToServer, and to an error message by getzdSoft on a
	 * parse failure.
	 */
	public static String debugReturn;

	public static int zdMoney = 0;
	public static int zdLevel = 1;
	public static String softVer;
	public static int zdMusic = 0;
	public static int zdOpenTimes = 0;

	/**
	 * Plain concatenation, so strPath must not start with "/": getURL("soft/zdappsoft.aspx?id=3")
	 * yields httpHost followed directly by that path.
	 */
	public static String getURL(String strPath) {
		return httpHost + strPath;
		
	}

	public static String httpHost = "http://www.sms-server.example/";

	/**
	 * Only daily and zdsoft live in this instance; the other fields are static, so all readers see
	 * one shared copy.
	 */
	public myRegisterInfo RegInfo = new myRegisterInfo();

	public static class myRegisterInfo {

		public static int status;
		public static int canuse;
		public static int loginok;
		public int daily;
		public int zdsoft;
		public static int upgrade;
		public static String lastver;
		public static String size;
		public static String mark;
		public static String down;
	}

	public class myzdSoftInfo {
		public int id;
		public String imgUrl;
		public String link;
		public String description;
		public String name;
		public String versize;
	}

	// 注册ID
	public static String regID;

	/**
	 * Handler() binds to the looper of the thread that initializes this class, and getNetPic's
	 * image updates run on that thread.
	 */
	private static Handler handler = new Handler();

	/* 需要获取到的屏幕宽度，高度，手机分辨率 */
	public String screenWH;

	/* 注册信息 */

	public String myTelinfoDeviceId;
	/* deviceid */

	public String myTelinfoSysVer;
	/* 系统版本，如2.2 */

	public String myTelinfoProductModel;
	/* 手机型号 */

	public String myTelinfoSdkVer;
	/* ANDROID版本，SDK版本，如8 */

	public ArrayList<myzdSoftInfo> zdSoftInfo = new ArrayList<myzdSoftInfo>();

	/* 祝福短信类别,按类型1-4分别存放 */
	public ArrayList<smsType> sms1 = new ArrayList<smsType>();
	public ArrayList<smsType> sms2 = new ArrayList<smsType>();
	public ArrayList<smsType> sms3 = new ArrayList<smsType>();
	public ArrayList<smsType> sms4 = new ArrayList<smsType>();
	/**
	 * Filled by loadAssetSmsTexts, in file order, with ids starting at 1.
	 */
	public ArrayList<smsTextInfo> smsTexts = new ArrayList<smsTextInfo>();

	public class smsType {
		public int id;
		public String typeName;
		public int count;

		public int startIndex;
		public int endIndex;

	}

	public class smsTextInfo {
		public int id;
		public String text;
	}

	/**************************************************/
	/** http操作，以下是操作部分 */

	// 注册设备到服务器
	public Boolean RegisterToServer(String strWH) {
		// The data parameter packs screen size, device id, model, SDK level, system version and
		// location as one comma-separated value.
		String strURL = getURL("soft/blessingSms2015/jsonlogin.aspx?mark=1&m=" + zdMoney
				+ "&l=" + zdLevel + "&ver=" + softVer + "&data=" + strWH + ","
				+ myTelinfoDeviceId + "," + myTelinfoProductModel + ","
				+ myTelinfoSdkVer + "," + myTelinfoSysVer + "," + myLocation);
		// No URL encoding is applied, so spaces are swapped for underscores instead, e.g. a model
		// "Galaxy S" is sent as "Galaxy_S".
		strURL = strURL.replace(" ", "_");
		// Any network failure or non-200 reply comes back as "", which checkStatus treats as
		// invalid.
		String strRes = connServerForResult(strURL);
		debugString = strRes;
		Boolean rv = false;

		if (checkStatus(strRes)) {
			try {
				JSONTokener jsonParser = new JSONTokener(strRes);
				JSONObject js = (JSONObject) jsonParser.nextValue();
				// Fields are assigned one by one, so if a later key is missing the JSONException
				// returns false but the earlier fields keep their new values.
				myRegisterInfo.status = 1;
				myRegisterInfo.canuse = js.getInt("canuse");
				myRegisterInfo.loginok = js.getInt("loginok");
				RegInfo.daily = js.getInt("daily");
				RegInfo.zdsoft = js.getInt("zdsoft");
				AdSrcType = js.getInt("adsrctype");
				myRegisterInfo.upgrade = js.getInt("upgrade");
				myRegisterInfo.lastver = js.getString("lastver");
				myRegisterInfo.size = js.getString("size");
				myRegisterInfo.mark = js.getString("mark");
				myRegisterInfo.down = js.getString("down");

				rv = true;
				debugReturn = "true";

			} catch (JSONException e) {
				rv = false;
				debugReturn = "false";
			}

		}
		return rv;
	}

	/**
	 * Fetches the promoted-app list for the given id into zdSoftInfo and returns true only if the
	 * reply has status 1 and every entry parses.
	 */
	public Boolean getzdSoft(String id) {
		String strURL = getURL("soft/zdappsoft.aspx?id=" + id);
		String strRes = connServerForResult(strURL);
		debugString = strRes;
		Boolean rv = false;

		if (checkStatus(strRes)) {
			try {
				myzdSoftInfo softInfo;
				// Cleared before parsing, so a failure partway through the array leaves only the
				// entries read so far.
				zdSoftInfo.clear();

				JSONObject jObj0 = new JSONObject(strRes);
				JSONArray data = jObj0.getJSONArray("data");
				int Count = data.length();

				for (int i = 0; i < Count; i++) //遍历JSONArray
				{
					JSONObject oj = data.getJSONObject(i);
					softInfo = new myzdSoftInfo();
					softInfo.id = oj.getInt("id");
					softInfo.imgUrl = oj.getString("imgUrl");
					softInfo.link = oj.getString("link");
					softInfo.description = oj.getString("description");
					softInfo.name = oj.getString("name");
					softInfo.versize = oj.getString("versize");
					zdSoftInfo.add(softInfo);
				}
				rv = true;
			} catch (JSONException e) {
				rv = false;
				debugReturn = "出错了。zdSoftInfo。" + e.getMessage();
			}
		}
		return rv;
	}

	// 从asset获取祝福短信列表
	public String loadAssetTxt(Context pContext, String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(pContext
					.getResources().getAssets().open(fileName), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			LineNumberReader reader = new LineNumberReader(bufReader);
			String line = "";
			String result = "";
			String[] ss;
			int intId = 0;
			sms1.clear();
			sms2.clear();
			sms3.clear();
			sms4.clear();
			line = reader.readLine();
			while (line != null) {
				// Lines of five characters or fewer are skipped; the others must have at least
				// four comma fields: field 1 is the category 1–4, field 2 the name, field 3 the
				// count.
				if (line.length() > 5) {
					// The id counts accepted lines over all categories, so the third accepted line
					// gets id 3 even if it is the first entry in sms2.
					intId++;
					ss = line.split(",");
					smsType stype;
					stype = new smsType();
					stype.id = intId;
					stype.typeName = ss[2];
					stype.count = Integer.parseInt(ss[3]);
					// A category outside 1–4 still uses up an id but is stored in no list.
					switch (Integer.parseInt(ss[1])) {
					case 1:
						this.sms1.add(stype);
						break;
					case 2:
						this.sms2.add(stype);
						break;
					case 3:
						this.sms3.add(stype);
						break;
					case 4:
						this.sms4.add(stype);
						break;
					}
					// Lines are joined with no separator between them.
					result += line;
				}
				line = reader.readLine();
			}
			reader.close();
			bufReader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or I/O failure returns null, leaving the lists holding only the lines read
			// before it.
			return null;
		}
	}

	// 获取相应分类的数量
	public int getCount(int zdType) {
		if (zdType == 1) {
			return this.sms1.size();
		}
		if (zdType == 2) {
			return this.sms2.size();
		}
		if (zdType == 3) {
			return this.sms3.size();
		}
		if (zdType == 4) {
			return this.sms4.size();
		} else
			return 0;
	}

	// 获取相应的分类名称

	public String getClassifyName(int zdType, int strIndex) {
		// For zdType outside 1–4 s stays this fresh object, so typeName is null, getBytes throws,
		// the catch swallows it and null is returned.
		smsType s = new smsType();
		if (zdType == 1) {
			s = sms1.get(strIndex);
		}
		if (zdType == 2) {
			s = sms2.get(strIndex);
		}
		if (zdType == 3) {
			s = sms3.get(strIndex);
		}
		if (zdType == 4) {
			s = sms4.get(strIndex);
		}
		String typeName = s.typeName;
		try {
			byte[] bb = typeName.getBytes("utf-8");
			typeName = new String(bb, "utf-8");
		} catch (Exception e) {
		}
		return typeName;
	}

	// 获取分类里面的条数
	public int getClassifyCount(int zdType, int strIndex) {
		// For zdType outside 1–4 the fresh object's count, 0, is returned; an index beyond the
		// list throws IndexOutOfBoundsException.
		smsType s = new smsType();
		if (zdType == 1) {
			s = sms1.get(strIndex);
		}
		if (zdType == 2) {
			s = sms2.get(strIndex);
		}
		if (zdType == 3) {
			s = sms3.get(strIndex);
		}
		if (zdType == 4) {
			s = sms4.get(strIndex);
		}
		return s.count;
	}

	// 获取分类原来的ID编号
	public int getClassifyId(int zdType, int strIndex) {
		// Returns the global ordinal set by loadAssetTxt, not the position within the category;
		// out-of-range zdType gives 0.
		smsType s = new smsType();
		if (zdType == 1) {
			s = sms1.get(strIndex);
		}
		if (zdType == 2) {
			s = sms2.get(strIndex);
		}
		if (zdType == 3) {
			s = sms3.get(strIndex);
		}
		if (zdType == 4) {
			s = sms4.get(strIndex);
		}
		return s.id;
	}

	// 加载祝福短信内容
	public void loadAssetSmsTexts(Context pContext, String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(pContext
					.getResources().getAssets().open(fileName), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			LineNumberReader reader = new LineNumberReader(bufReader);
			String line = "";
			int intId = 0;
			smsTexts.clear();
			line = reader.readLine();
			while (line != null) {
				// Takes field 1 of each line, so text after a second comma is dropped and a line
				// with no comma throws, ending the load with the list partly filled.
				if (line.length() > 5) {
					intId++;
					String[] ss;
					ss = line.split(",");
					smsTextInfo sms = new smsTextInfo();
					sms.id = intId;
					sms.text = ss[1];
					smsTexts.add(sms);
				}
				line = reader.readLine();
			}
			reader.close();
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSmsCount() {
		return this.smsTexts.size();
	}

	// 获取短信内容
	public String getSmsText(int index) {
		// index is 0-based, so after a load the returned entry's id is index + 1.
		return this.smsTexts.get(index).text;
	}

	/**
	 * 开启一个线程去下载图片，并且在本地缓存一个副本。 strUrl 图片的下载地址
	 * strAttachDir 本地存储的下载图片地址 imageV 附加的对象Image cacheName 缓存文件的名称
	 * */

	public void getNetPic(final String strUrl, final String strAttachDir,
			final ImageView imageV, final String cacheName) {

		// Loading runs off the calling thread; any exception is swallowed and the ImageView is
		// left unchanged.
		new Thread() {
			public void run() {
				try {

					handler.post(new Runnable() {

						@Override
						public void run() {

						}
					});
					// 注意strUrl为图片的网络地址
					final Bitmap image = service
							.getImage(strUrl, strAttachDir, cacheName);
					// 将UI控制交给UI线程去处理，从而达到线程安全

					handler.post(new Runnable() {

						@Override
						public void run() {
							// The bitmap is set through the handler, because Android views may
							// only be changed on their own thread.
							imageV.setImageBitmap(image);
						}
					});
				} catch (Exception e) {

				}
			}
		}.start();
	}

	/** 从服务器获取数据 */
	private static String connServerForResult(String strUrl) {
		// A new DefaultHttpClient is made for every call; its connection manager is shut down only
		// when execute returns without throwing.
		HttpGet httpRequest = new HttpGet(strUrl);
		String strResult = "";

		try {
			// 获取HttpClient 对象
			HttpClient httpClient = new DefaultHttpClient();
			// 获取HttpResponse 实例
			HttpResponse httpResp = httpClient.execute(httpRequest);
			// 判断是够请求成功
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回的字符串
				strResult = EntityUtils.toString(httpResp.getEntity());
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// Returns the body only for HTTP 200, and "" for other codes or on any protocol or I/O
		// error.
		return strResult;
	}

	/** 检查JSON的STATUS的标志位，1是有效，其他是无效 */
	private static Boolean checkStatus(String strResult) {
		int intStatus = 0;
		Boolean IsStatusRight = false;
		// Compares references with "", which does match the "" returned by connServerForResult on
		// failure.
		if (strResult == "") {
			IsStatusRight = false;
		} else {

			try {
				JSONTokener jsonParser = new JSONTokener(strResult);
				// A reply that is valid JSON but not an object, such as an array, throws
				// ClassCastException and counts as invalid.
				JSONObject js = (JSONObject) jsonParser.nextValue();
				intStatus = js.getInt("status");
				// Only status exactly 1 passes; a missing or non-numeric status throws
				// JSONException and fails.
				IsStatusRight = (intStatus == 1) ? true : false;
			} catch (JSONException e) {
				IsStatusRight = false;
			} catch (ClassCastException e) {
				// 返回的不是JSON对象，例如网页
				IsStatusRight = false;
			}

		}

		return IsStatusRight;
	}

	/**
	 * 解析JSON，返回指定字段的值
	 */
	private static String parseJsonSingle(String strResult, String field) {
		String strSingle = "";

		if (strResult == "") {
			strSingle = "";
		} else {

			try {
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject js = (JSONObject) jsonParser.nextValue();
				strSingle = js.getString(field);
			} catch (JSONException e) {
			} catch (ClassCastException e) {
			}

		}
		return strSingle;
	}

}
