// Stand-in for the app maker's web server: it answers the app's registration
// (soft/blessingSms2015/jsonlogin.aspx) and the list of the maker's other apps
// (soft/zdappsoft.aspx) from server.properties, and serves the files in files/.
// Run from the project root: java stubs/SmsServer.java [port]   (8080 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SmsServer {
	static Properties data = new Properties();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		data.load(new InputStreamReader(new FileInputStream("stubs/server.properties"), "UTF-8"));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		server.start();
		System.out.println("SmsServer on port " + port);
	}

	static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		byte[] body = null;
		if (path.equals("/soft/blessingSms2015/jsonlogin.aspx")) {
			body = login(query, host).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else if (path.equals("/soft/zdappsoft.aspx")) {
			body = apps(query.get("id"), host).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else {
			File f = new File("stubs", path);
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			}
		}
		System.out.println(ex.getRequestURI() + " -> " + (body == null ? 404 : 200));
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	// data = screen,deviceid,model,sdk,sysver,location
	static String login(Map<String, String> q, String host) {
		String ver = q.get("ver"), info = q.get("data");
		if (ver == null || info == null) {
			return "{\"status\":0}";
		}
		String[] fields = info.split(",", -1);
		boolean refused = fields.length > 1
				&& Arrays.asList(data.getProperty("refused", "").split(",")).contains(fields[1]);
		String lastver = data.getProperty("lastver");
		return "{\"status\":1"
				+ ",\"canuse\":" + (older(ver, data.getProperty("oldest")) ? 0 : 1)
				+ ",\"loginok\":" + (refused ? 0 : 1)
				+ ",\"daily\":" + data.getProperty("daily")
				+ ",\"zdsoft\":" + data.getProperty("zdsoft")
				+ ",\"adsrctype\":" + data.getProperty("adsrctype")
				+ ",\"upgrade\":" + (older(ver, lastver) ? 1 : 0)
				+ ",\"lastver\":" + quote(lastver)
				+ ",\"size\":" + quote(data.getProperty("size"))
				+ ",\"mark\":" + quote(data.getProperty("mark"))
				+ ",\"down\":" + quote(host + data.getProperty("down")) + "}";
	}

	// Every app of the data but the one asking: app.KEY = id|name|description|version/size
	static String apps(String id, String host) {
		StringBuilder sb = new StringBuilder("{\"status\":1,\"data\":[");
		for (String key : data.getProperty("apps").split(",")) {
			if (key.equals(id)) {
				continue;
			}
			String[] app = data.getProperty("app." + key).split("\\|");
			if (sb.charAt(sb.length() - 1) == '}') {
				sb.append(',');
			}
			sb.append("{\"id\":").append(app[0])
					.append(",\"imgUrl\":").append(quote(host + "files/soft_" + app[0] + ".png"))
					.append(",\"link\":").append(quote(host + "files/" + key + ".apk"))
					.append(",\"description\":").append(quote(app[2]))
					.append(",\"name\":").append(quote(app[1]))
					.append(",\"versize\":").append(quote(app[3])).append('}');
		}
		return sb.append("]}").toString();
	}

	// true when version a is older than version b (dotted numbers)
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? number(x[i]) : 0, n = i < y.length ? number(y[i]) : 0;
			if (m != n) {
				return m < n;
			}
		}
		return false;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
