// Stand-in for the app's back end: the "miao-client" JSON API that APIClient, DTApiCaller,
// HttpConnect and UploadPicHttpConnect call, the "wap" web pages the app opens, and the pictures
// and files they link to. A loopback server on the JDK's com.sun.net.httpserver.
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back-end stand-in. Every fixed address of the app keeps its path and takes this server's
 * root address in place of its scheme, host and port:
 * <ul>
 * <li>{@code /miao-client/<module>/<action>.json?...}: the API, always 200 with the envelope
 * {@code {"result":int,"msg":String,"data":...}} in UTF-8 (see {@link Api}); the legacy paths
 * {@code /miao-client/act=<name>&...} carry their query in the path;</li>
 * <li>the web pages under {@code /wap/} and {@code /miao-wap/};</li>
 * <li>{@code /img/*} (one placeholder picture), {@code /upload/*} (uploaded files) and
 * {@code /download/*} (the app package of the version answer).</li>
 * </ul>
 * One server runs per JVM: its address and the SMS log live in the system properties, so every
 * class loader (a test sandbox, say) finds the same server.
 */
public class StubServer implements HttpHandler {

	/** System property naming the seed file; by default the one in stubs/server. */
	public static final String SEED_PROPERTY = "stubserver.seed";
	private static final String DEFAULT_SEED = "stubs/server/seed.json";
	private static final String ROOT_PROPERTY = "stubserver.root";
	private static final String SMS_PROPERTY = "stubserver.sms";
	private static final String API = "/miao-client/";

	/** The web pages: path, title, line of text (HTML). */
	private static final String[][] PAGES = {
			{ "/wap/agreement.html", "用户协议", "使用本应用即表示您同意本用户协议。" },
			{ "/wap/cjwt/index.html", "常见问题", "抢到的免费券需要分享激活后才能使用。" },
			{ "/wap/gymb/index.html", "关于我们", "抢先：城市优惠、红包和免费活动，一网打尽。" },
			{ "/wap/myPoint/index.html", "积分说明", "注册、评价和分享都可以获得积分，积分可以用来抽奖。" },
			{ "/wap/luckyWheel/index.html", "幸运转盘规则", "每天可免费抽奖一次，之后每次抽奖消耗积分。" },
			{ "/wap/weekend/index.html", "周末去哪儿", "<a href=\"miaoba://go?type=event&amp;id=1\">免费吃火锅双人套餐</a>、"
					+ "<a href=\"miaoba://go?type=apply&amp;id=1\">咖啡品鉴会</a>、<a href=\"miaoba://go?type=theme&amp;id=2\">"
					+ "周末专题</a>，唱歌就去<a href=\"miaoba://go?type=shop&amp;id=4\">秦淮KTV</a>。" },
			{ "/miao-wap/app/userGrade.do", "等级说明", "积分越多，等级越高：喵新手、喵达人、喵大师、喵神。" } };

	private final String root;
	private final Api api;
	private final byte[] placeholder;

	private StubServer(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort();
		File seed = new File(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)).getAbsoluteFile();
		placeholder = Files.readAllBytes(new File(seed.getParentFile(), "placeholder.png").toPath());
		api = new Api(Store.load(seed, root), root);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		// started from a daemon thread, whose daemon state the dispatcher thread takes: a running
		// server keeps no JVM alive (main waits on its own)
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Starts the server on a free loopback port, once per JVM; later calls return the same address.
	 * 
	 * @return the root address, "http://127.0.0.1:&lt;port&gt;"
	 */
	public static String start() {
		return start(0);
	}

	private static String start(int port) {
		synchronized (System.getProperties()) {
			String root = System.getProperty(ROOT_PROPERTY);
			if (root == null) {
				try {
					root = new StubServer(port).root;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				System.setProperty(ROOT_PROPERTY, root);
			}
			return root;
		}
	}

	/**
	 * Returns the last SMS code sent to the phone (register or password reset), or null.
	 */
	public static String lastSmsCode(String phone) {
		return smsLog().get(phone);
	}

	/** Logs an SMS code on stdout and keeps it for {@link #lastSmsCode}. */
	static void sendSms(String phone, String code, String purpose) {
		System.out.println("[stubserver] SMS to " + phone + " (" + purpose + "): " + code);
		smsLog().put(phone, code);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> smsLog() {
		synchronized (System.getProperties()) {
			Object log = System.getProperties().get(SMS_PROPERTY);
			if (log == null) {
				log = new ConcurrentHashMap<String, String>();
				System.getProperties().put(SMS_PROPERTY, log);
			}
			return (Map<String, String>) log;
		}
	}

	/**
	 * Runs the server alone and prints its address.
	 * 
	 * @param args an optional port (default: a free one)
	 */
	public static void main(String[] args) throws InterruptedException {
		System.out.println("[stubserver] running at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
		new CountDownLatch(1).await();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith(API)) {
				answerApi(ex, path.substring(API.length()));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder);
			} else if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive",
						("抢先 " + api.version() + " (stand-in package)\n").getBytes(StandardCharsets.UTF_8));
			} else if (api.file(path) != null) {
				Store.Upload up = api.file(path);
				send(ex, 200, up.type, up.data);
			} else {
				for (String[] page : PAGES) {
					if (page[0].equals(path)) {
						String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
								+ "</title></head><body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>\n";
						send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
				send(ex, 404, "text/plain;charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Answers an API call. The action is "module/action" of ".../module/action.json", or
	 * "act=name" for the legacy paths. Query, legacy path and multipart parts fill one parameter
	 * map in that order; a repeated key keeps its last value.
	 */
	private void answerApi(HttpExchange ex, String rest) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, Store.Upload> files = new HashMap<String, Store.Upload>();
		String action;
		if (rest.startsWith("act=")) {
			parseQuery(rest, params);
			action = "act=" + params.get("act");
		} else {
			action = rest.endsWith(".json") ? rest.substring(0, rest.length() - 5) : rest;
		}
		parseQuery(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(ex.getRequestBody().readAllBytes(), type, params, files);
		Api.Reply reply = api.call(action, params, files);
		JsonObject env = new JsonObject();
		env.addProperty("result", reply.result);
		env.addProperty("msg", reply.msg);
		env.add("data", reply.data == null ? JsonNull.INSTANCE : reply.data);
		send(ex, 200, "application/json;charset=UTF-8", env.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void parseQuery(String query, Map<String, String> params) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Splits a multipart/form-data body: text parts go to params, file parts to files. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> params,
			Map<String, Store.Upload> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// the first delimiter has no CRLF before it
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) - 2;
		while (pos >= -2) {
			int start = pos + delim.length;
			if (start + 2 > body.length || body[start] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
			Matcher name = NAME.matcher(head);
			Matcher fileName = FILENAME.matcher(head);
			if (name.find()) {
				if (fileName.find()) {
					Store.Upload up = new Store.Upload();
					String lower = fileName.group(1).toLowerCase();
					up.type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
					up.data = data;
					files.put(name.group(1), up);
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
