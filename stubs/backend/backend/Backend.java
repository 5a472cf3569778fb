// Stand-in for the app's server: one backend behind every placeholder host in the code, answering by path under
// /rest/. It keeps its data in memory, loaded at start from data.json beside it, and computes every answer from
// that data and the request. Tests and the start command route the app to it through the JVM's proxy settings:
// http through a plain server, https through a second server that answers CONNECT and speaks TLS with a
// certificate made for the code's host names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class Backend extends Dispatcher {
	/** The host names that the app's URLs name; the TLS certificate covers them. */
	static final String[] HOSTS = { "www.school-app.example", "www.school-portal.example", "api.example",
			"www.app.example", "api.service.example", "www.app-server.example", "www.service.example",
			"www.diary.example", "www.app-host.example", "www.course-service.example", "api.school-service.example",
			"api.growth.example", "api.diary-service.example", "www.schoolapp.example", "www.couponservice.example",
			"www.campus-service.example", "www.attendance.example", "api.schoolapp.example", "api.school-app.example",
			"api.campus.example", "www.attendance-service.example", "www.school-service.example",
			"www.school-album.example", "www.leave-service.example", "www.appstore-host.example", "www.api.example",
			"points-service.example", "www.school-photos.example", "www.pushmsg.example", "www.app-store.example",
			"contacts.example" };

	/** The data, loaded from data.json; routes read and change it. */
	public final JsonObject data;
	/** Uploaded files and the pictures that the data names, by path. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final List<Route> routes = new ArrayList<Route>();
	private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
	/** The paths of the requests that came in plain HTTP, not over TLS. */
	public final java.util.Set<String> cleartext = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/** While set, answers wait until it opens: a test holds them back until it has looked at the screen. */
	public volatile java.util.concurrent.CountDownLatch hold;
	private final MockWebServer plain = new MockWebServer();
	private final MockWebServer tunnel = new MockWebServer();

	public Backend() {
		data = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		AccountRoutes.register(this);
		ParentingRoutes.register(this);
		SchoolInfoRoutes.register(this);
		MessageRoutes.register(this);
		AccountScreenRoutes.register(this);
		CourseRoutes.register(this);
		AttendanceRoutes.register(this);
		AppRoutes.register(this);
		GrowthRoutes.register(this);
		PointsRoutes.register(this);
		LeaveRoutes.register(this);
		ClassAlbumRoutes.register(this);
		PersonalRoutes.register(this);
	}

	/** Starts both servers on loopback and points the JVM's proxies and TLS trust at them. */
	public Backend start() throws IOException {
		keepPictures(data, new Buffer().readFrom(Backend.class.getResourceAsStream("picture.png")).readByteArray());
		HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
		HeldCertificate.Builder server = new HeldCertificate.Builder().signedBy(root);
		for (String host : HOSTS) {
			server.addSubjectAlternativeName(host);
		}
		HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(server.build()).build();
		HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
				.addTrustedCertificate(root.certificate()).build();
		plain.setDispatcher(this);
		tunnel.setDispatcher(this);
		tunnel.useHttps(serverCerts.sslSocketFactory(), true);
		plain.start();
		tunnel.start();
		System.setProperty("http.proxyHost", plain.getHostName());
		System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
		System.setProperty("https.proxyHost", tunnel.getHostName());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
		SSLContext.setDefault(clientCerts.sslContext());
		return this;
	}

	/** Keeps one plain picture under each picture URL that the data names, as a server that holds those files. */
	private void keepPictures(JsonElement element, byte[] picture) {
		if (element.isJsonObject()) {
			element.getAsJsonObject().entrySet().forEach(field -> keepPictures(field.getValue(), picture));
		} else if (element.isJsonArray()) {
			element.getAsJsonArray().forEach(item -> keepPictures(item, picture));
		} else if (element.isJsonPrimitive() && element.getAsString().matches("https?://.+\\.(png|jpg)")) {
			files.put(URI.create(element.getAsString()).getRawPath(), picture);
		}
	}

	/** How many requests have arrived, CONNECT aside. */
	public int requests() {
		return requests.get();
	}

	public void stop() throws IOException {
		plain.shutdown();
		tunnel.shutdown();
	}

	/** A route: method and path, where "*" stands for one path segment. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	private static class Route {
		final String method;
		final String[] segments;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.segments = path.split("/");
			this.handler = handler;
		}
	}

	public void on(String method, String path, Handler handler) {
		routes.add(new Route(method, path, handler));
	}

	/** One request: its path segments that matched "*", its body and the backend. */
	public static class Call {
		public final Backend backend;
		public final List<String> params = new ArrayList<String>();
		public final RecordedRequest request;

		Call(Backend backend, RecordedRequest request) {
			this.backend = backend;
			this.request = request;
		}

		public String param(int i) {
			return params.get(i);
		}

		public JsonObject body() {
			return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
		}
	}

	/** MockWebServer asks this while it reads a tunnel's CONNECT: after it, the tunnel speaks TLS. */
	@Override
	public MockResponse peek() {
		return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
		if ("CONNECT".equals(request.getMethod())) {
			return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
		}
		requests.incrementAndGet();
		if (hold != null) {
			hold.await();
		}
		String target = request.getRequestLine().split(" ")[1];
		String path = target.startsWith("http") ? URI.create(target).getRawPath() : target.split("\\?")[0];
		if (request.getHandshake() == null) {
			cleartext.add(path);
		}
		try {
			if (request.getMethod().equals("GET") && files.containsKey(path)) {
				return new MockResponse().setBody(new Buffer().write(files.get(path)));
			}
			String[] segments = path.replaceAll("/+$", "").split("/");
			for (Route route : routes) {
				Call call = match(route, segments, request);
				if (call != null) {
					Object answer = route.handler.handle(call);
					return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
							.setBody(answer.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
		}
		return new MockResponse().setResponseCode(404);
	}

	private Call match(Route route, String[] segments, RecordedRequest request) {
		if (!route.method.equals(request.getMethod()) || route.segments.length != segments.length) {
			return null;
		}
		Call call = new Call(this, request);
		for (int i = 0; i < segments.length; i++) {
			if (route.segments[i].equals("*")) {
				call.params.add(decode(segments[i]));
			} else if (!route.segments[i].equals(segments[i])) {
				return null;
			}
		}
		return call;
	}

	private static String decode(String segment) {
		try {
			return java.net.URLDecoder.decode(segment, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- answers ----

	public static JsonObject ok(JsonElement rows) {
		return ok(rows, "操作成功");
	}

	public static JsonObject ok(JsonElement rows, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", "0");
		answer.addProperty("resultMessage", message);
		answer.add("rows", rows);
		return answer;
	}

	public static JsonObject fail(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", "1");
		answer.addProperty("resultMessage", message);
		return answer;
	}

	/** The rows of one page, and page {pageNumber, pageSize, totalPages}; page numbers start at 1. */
	public static JsonObject page(JsonArray all, int pageNumber, int pageSize) {
		JsonArray rows = new JsonArray();
		for (int i = (pageNumber - 1) * pageSize; i < Math.min(all.size(), pageNumber * pageSize); i++) {
			rows.add(all.get(i));
		}
		JsonObject answer = ok(rows);
		JsonObject page = new JsonObject();
		page.addProperty("pageNumber", pageNumber);
		page.addProperty("pageSize", pageSize);
		page.addProperty("totalPages", Math.max(1, (all.size() + pageSize - 1) / pageSize));
		answer.add("page", page);
		return answer;
	}

	/** The page that a request's "page" object asks for. */
	public static JsonObject page(JsonArray all, JsonObject pageRequest) {
		return page(all, pageRequest.get("pageNumber").getAsInt(), pageRequest.get("pageSize").getAsInt());
	}

	// ---- data ----

	public JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The rows of a table whose field equals value (compared as text). */
	public JsonArray where(String table, String field, Object value) {
		return where(table(table), field, value);
	}

	/** The rows whose field equals value (compared as text). */
	static JsonArray where(JsonArray rows, String field, Object value) {
		JsonArray found = new JsonArray();
		for (JsonElement row : rows) {
			JsonElement v = row.getAsJsonObject().get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	public JsonObject find(String table, String field, Object value) {
		return first(where(table, field, value));
	}

	/** The first of the rows, or null when there are none. */
	static JsonObject first(JsonArray rows) {
		return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
	}

	/** A new id for a table: one more than the highest "field" in it. */
	public long nextId(String table, String field) {
		long max = 0;
		for (JsonElement row : table(table)) {
			max = Math.max(max, row.getAsJsonObject().get(field).getAsLong());
		}
		return max + 1;
	}

	/** Keeps an uploaded file and returns its URL. */
	public String keepFile(String name, byte[] bytes) {
		String path = "/upload/" + (files.size() + 1) + "-" + name;
		files.put(path, bytes);
		return "http://www.school-app.example" + path;
	}

	static JsonPrimitive text(Object value) {
		return new JsonPrimitive(String.valueOf(value));
	}

	/** A field's text, "" when the row has none or null. */
	static String string(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** A new row with the named fields of a row. */
	static JsonObject fields(JsonObject from, String... names) {
		JsonObject row = new JsonObject();
		for (String name : names) {
			row.add(name, from.get(name));
		}
		return row;
	}

	/** The list fields of news, announcements or articles, newest first. */
	static JsonArray summaries(JsonArray all) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : reversed(all)) {
			rows.add(fields(row.getAsJsonObject(), "id", "title", "summary", "smallIconfile"));
		}
		return rows;
	}

	/** A class as the answers give it: without its teachers. */
	static JsonObject classRow(JsonElement cls) {
		JsonObject row = cls.getAsJsonObject().deepCopy();
		row.remove("teacherIds");
		return row;
	}

	/** Counts one more in a row's field (none counts 0) and returns the new count. */
	static int count(JsonObject row, String field) {
		int value = (row.has(field) ? row.get(field).getAsInt() : 0) + 1;
		row.addProperty(field, value);
		return value;
	}

	/** The rows in a new array, in the given order (equal ones keep theirs). */
	static JsonArray sorted(JsonArray rows, Comparator<JsonElement> order) {
		List<JsonElement> list = new ArrayList<JsonElement>(rows.asList());
		list.sort(order);
		JsonArray sorted = new JsonArray();
		list.forEach(sorted::add);
		return sorted;
	}

	/** The rows sorted by a date field, latest first. */
	static JsonArray latestFirst(JsonArray rows, String field) {
		return sorted(rows, Comparator.comparing((JsonElement row) -> row.getAsJsonObject().get(field).getAsString())
				.reversed());
	}

	/** The rows in the order opposite to that in which they were stored: the newest first. */
	static JsonArray reversed(JsonArray rows) {
		JsonArray reversed = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			reversed.add(rows.get(i));
		}
		return reversed;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean expired(JsonObject coupon) {
		return LocalDate.parse(coupon.get("endDate").getAsString()).isBefore(LocalDate.now());
	}
}
