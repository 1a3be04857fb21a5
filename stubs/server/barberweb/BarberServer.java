package barberweb;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement of the app's backend ("BarberWeb", which cannot be had), written from
 * the app's callers: an HTTP server on a free loopback port with in-memory state (ServerState).
 * MobileService hands each action code to its ActionHandler; the groups of actions register
 * themselves in the constructor.
 */
public class BarberServer {
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final byte[] HEADERS_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
	private static final String TEXT = "text/plain; charset=UTF-8";

	private static BarberServer instance;

	private final ServerState state;
	private final Map<String, ActionHandler> actions = new HashMap<String, ActionHandler>();
	private final HttpServer server;
	private final String webPath;

	/**
	 * The running server (started on first use) of this class loader; sets the system property
	 * barber.web_path to its address, so call it before the app's classes are loaded.
	 */
	public static synchronized BarberServer get() {
		if (instance == null) {
			instance = new BarberServer();
		}
		System.setProperty("barber.web_path", instance.webPath);
		return instance;
	}

	private BarberServer() {
		AccountActions.addTo(actions);
		GeoActions.addTo(actions);
		PublishActions.addTo(actions);
		ReserveActions.addTo(actions);
		ShopsActions.addTo(actions);
		WorkActions.addTo(actions);
		PersonActions.addTo(actions);
		BarberActions.addTo(actions);
		NewsMoreActions.addTo(actions);
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		webPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/BarberWeb";
		state = new ServerState(webPath);
		server.createContext("/BarberWeb/mobile/MobileService", this::mobileService);
		server.createContext("/BarberWeb/mobile/UploadImage", this::upload);
		server.createContext("/BarberWeb/mobile/UploadMedia", this::upload);
		server.createContext("/BarberWeb/Image/GetImage", this::image);
		server.createContext("/BarberWeb/Image/GetHeadImage", this::image);
		server.createContext("/BarberWeb/download/LatestVersion", this::latestVersion);
		server.createContext("/BarberWeb/news/", this::news);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "BarberServer");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	/** The base address, http://127.0.0.1:port/BarberWeb. */
	public String getWebPath() {
		return webPath;
	}

	public ServerState getState() {
		return state;
	}

	/** Clears the state, for a fresh start between tests. */
	public void reset() {
		synchronized (state) {
			state.clear();
		}
	}

	/** Form fields action and params (body or query string); always 200 with a JSON reply. */
	private void mobileService(HttpExchange exchange) throws IOException {
		Map<String, String> fields = formFields(exchange.getRequestURI().getRawQuery());
		fields.putAll(formFields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
		String action = fields.get("action");
		ActionHandler handler = actions.get(action);
		JsonObject reply;
		if (handler == null) {
			reply = Reply.fail("未知的操作：" + action);
		} else {
			try {
				String params = fields.get("params");
				JsonObject request = params == null || params.trim().equals("") ? new JsonObject()
						: JsonParser.parseString(params).getAsJsonObject();
				synchronized (state) {
					reply = handler.handle(state, request);
				}
			} catch (RuntimeException e) {
				reply = Reply.fail("请求无法处理：" + e);
			}
		}
		send(exchange, 200, "application/json; charset=UTF-8", Reply.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** UploadImage and UploadMedia: stores part "file" and answers its upper-case hex MD5 as id. */
	private void upload(HttpExchange exchange) throws IOException {
		byte[] file = multipartParts(exchange).get("file");
		if (file == null) {
			send(exchange, 400, TEXT, "no part file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id;
		try {
			id = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		synchronized (state) {
			state.uploads.put(id, file);
		}
		send(exchange, 200, TEXT, id.getBytes(StandardCharsets.UTF_8));
	}

	/** GetImage and GetHeadImage: the upload named by fileId. */
	private void image(HttpExchange exchange) throws IOException {
		String id = formFields(exchange.getRequestURI().getRawQuery()).get("fileId");
		byte[] bytes;
		synchronized (state) {
			bytes = state.uploads.get(id);
		}
		if (bytes == null) {
			send(exchange, 404, TEXT, ("unknown fileId " + id).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
		send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
	}

	private void latestVersion(HttpExchange exchange) throws IOException {
		byte[] apk;
		synchronized (state) {
			apk = state.apk;
		}
		send(exchange, 200, "application/vnd.android.package-archive", apk);
	}

	/** /news/<id>: the page of an article (its httpUrl). */
	private void news(HttpExchange exchange) throws IOException {
		String id = exchange.getRequestURI().getPath().substring("/BarberWeb/news/".length());
		Article article;
		synchronized (state) {
			article = id.matches("\\d{1,18}") ? state.articles.get(Long.valueOf(id)) : null;
		}
		if (article == null) {
			send(exchange, 404, TEXT, ("unknown article " + id).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String page = "<html><head><meta charset=\"UTF-8\"><title>" + article.title + "</title></head><body><h1>"
				+ article.title + "</h1><p>" + article.content + "</p></body></html>";
		send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the whole body with its Content-Length. */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Decodes application/x-www-form-urlencoded text (UTF-8). */
	private static Map<String, String> formFields(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		if (text == null) {
			return fields;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The parts of a multipart/form-data body by name, split at the boundary of the Content-Type. */
	private static Map<String, byte[]> multipartParts(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (!boundary.find()) {
			return parts;
		}
		byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// a line break before the body lets the first delimiter match like the others
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(data, HEADERS_END, start);
			int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + HEADERS_END.length);
			if (next < 0) {
				break;
			}
			Matcher name = PART_NAME.matcher(new String(data, start, headersEnd - start, StandardCharsets.UTF_8));
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(data, headersEnd + HEADERS_END.length, next));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		search:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue search;
				}
			}
			return i;
		}
		return -1;
	}
}
