// Part of the backend stand-in (see Backend): parenting categories, each category's top articles and paged
// summaries, and an article's content (each read counts a view).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ParentingRoutes {

	static void register(final Backend b) {
		b.on("GET", "/rest/parenting/v1/category/*", c -> {
			JsonArray rows = new JsonArray();
			for (JsonElement category : b.where("parentingCategories", "dictSchoolId", c.param(0))) {
				JsonObject row = category.getAsJsonObject().deepCopy();
				row.remove("dictSchoolId");
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/parenting/v1/top/*", c -> {
			JsonArray rows = new JsonArray();
			for (JsonElement article : newestFirst(b, c.param(0))) {
				if (article.getAsJsonObject().get("top").getAsBoolean()) {
					rows.add(summary(article.getAsJsonObject()));
				}
			}
			return Backend.ok(rows);
		});
		b.on("POST", "/rest/parenting/v1/summary", c -> {
			JsonObject body = c.body();
			JsonArray rows = new JsonArray();
			for (JsonElement article : newestFirst(b, body.get("categoryId").getAsString())) {
				rows.add(summary(article.getAsJsonObject()));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/parenting/v1/content/*", c -> {
			JsonObject article = b.find("parentingArticles", "id", c.param(0));
			if (article == null) {
				return Backend.fail("文章不存在");
			}
			article.addProperty("viewCount", article.get("viewCount").getAsInt() + 1);
			JsonObject rows = new JsonObject();
			for (String field : new String[] { "id", "title", "author", "content", "viewCount", "timePublish" }) {
				rows.add(field, article.get(field));
			}
			return Backend.ok(rows);
		});
	}

	private static JsonArray newestFirst(Backend b, String categoryId) {
		JsonArray articles = new JsonArray();
		JsonArray all = b.where("parentingArticles", "categoryId", categoryId);
		for (int i = all.size() - 1; i >= 0; i--) {
			articles.add(all.get(i));
		}
		return articles;
	}

	private static JsonObject summary(JsonObject article) {
		JsonObject row = new JsonObject();
		for (String field : new String[] { "id", "title", "smallIconfile", "summary" }) {
			row.add(field, article.get(field));
		}
		return row;
	}
}
