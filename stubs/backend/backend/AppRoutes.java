// Part of the backend stand-in (see Backend): the app store. Posters, categories, the apps of a category with their
// screenshots and package, a member's installed apps, install, delete and the click counter. Each app's package is
// a zip made at start from the files that data.json holds for it (an app without files has no package).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppRoutes {

	static void register(final Backend b) {
		final Map<String, String> packages = new HashMap<String, String>();
		for (JsonElement app : b.table("apps")) {
			JsonObject files = app.getAsJsonObject().getAsJsonObject("files");
			if (files != null) {
				String code = app.getAsJsonObject().get("appCode").getAsString();
				packages.put(code, b.keepFile(code + ".zip", zip(files)));
			}
		}
		b.on("POST", "/rest/appPoster/v1/appPoster/list", c -> {
			JsonObject body = c.body();
			return Backend.page(b.where("appPosters", "operatingSystem", body.get("operatingSystem").getAsString()),
					body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/appCategory/v1/appCategory/list",
				c -> Backend.page(b.table("appCategories"), c.body().getAsJsonObject("page")));
		b.on("POST", "/rest/app/v1/list", c -> {
			JsonObject body = c.body();
			JsonArray rows = new JsonArray();
			for (JsonElement app : Backend.where(b.where("apps", "appCategoryId", body.get("appCategoryId").getAsString()),
					"operatingSystem", body.get("operatingSystem").getAsString())) {
				rows.add(appRow(b, packages, app.getAsJsonObject()));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/app/v1/appStat/*", c -> {
			JsonObject app = b.find("apps", "id", c.param(0));
			if (app == null) {
				return Backend.fail("应用不存在");
			}
			JsonObject rows = new JsonObject();
			rows.addProperty("clickCount", Backend.count(app, "clickCount"));
			return Backend.ok(rows);
		});
		b.on("POST", "/rest/appUser/v1/appUser/list", c -> {
			JsonObject body = c.body();
			JsonArray rows = new JsonArray();
			for (JsonElement installed : b.where("appUsers", "memberId", body.get("memberId").getAsString())) {
				JsonObject app = b.find("apps", "id", installed.getAsJsonObject().get("appId").getAsString());
				if (app.get("operatingSystem").getAsString().equals(body.get("operatingSystem").getAsString())) {
					JsonObject row = new JsonObject();
					row.add("memberId", installed.getAsJsonObject().get("memberId"));
					row.add("appBlock", appRow(b, packages, app));
					rows.add(row);
				}
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/appUser/v1/installUserApp", c -> {
			JsonObject body = c.body();
			String memberId = body.get("memberId").getAsString();
			String appId = body.get("appId").getAsString();
			if (b.find("members", "memberId", memberId) == null) {
				return Backend.fail("用户不存在");
			}
			if (b.find("apps", "id", appId) == null) {
				return Backend.fail("应用不存在");
			}
			if (installed(b, appId, memberId) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("memberId", Long.parseLong(memberId));
				row.addProperty("appId", Long.parseLong(appId));
				row.add("deviceInfo", body.get("deviceInfo"));
				b.table("appUsers").add(row);
			}
			return Backend.ok(new JsonObject());
		});
		b.on("GET", "/rest/appUser/v1/deleteUserApp/*/*", c -> {
			JsonObject row = installed(b, c.param(0), c.param(1));
			if (row == null) {
				return Backend.fail("应用未安装");
			}
			b.table("appUsers").remove(row);
			return Backend.ok(new JsonObject(), "删除成功");
		});
	}

	private static JsonObject installed(Backend b, String appId, String memberId) {
		return Backend.first(Backend.where(b.where("appUsers", "memberId", memberId), "appId", appId));
	}

	/** An app as the lists give it: its category, screenshots and package URL ("" when it has none). */
	private static JsonObject appRow(Backend b, Map<String, String> packages, JsonObject app) {
		JsonObject row = app.deepCopy();
		row.remove("files");
		row.add("appCategoryBlock", b.find("appCategories", "id", app.get("appCategoryId").getAsString()));
		JsonArray shots = new JsonArray();
		for (JsonElement url : app.getAsJsonArray("screenshots")) {
			JsonObject shot = new JsonObject();
			shot.add("screenshotUrl", url);
			shots.add(shot);
		}
		row.remove("screenshots");
		row.add("appScreenshotsBlock", shots);
		String code = app.get("appCode").getAsString();
		row.addProperty("appAttachment", packages.containsKey(code) ? packages.get(code) : "");
		return row;
	}

	private static byte[] zip(JsonObject files) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, JsonElement> file : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
