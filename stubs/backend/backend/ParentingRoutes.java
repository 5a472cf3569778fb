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
		b.on("GET", "/rest/parenting/v1/top/*", c -> Backend.ok(Backend.summaries(
				Backend.where(b.where("parentingArticles", "categoryId", c.param(0)), "top", true))));
		b.on("POST", "/rest/parenting/v1/summary", c -> {
			JsonObject body = c.body();
			return Backend.page(Backend.summaries(b.where("parentingArticles", "categoryId",
					body.get("categoryId").getAsString())), body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/parenting/v1/content/*", c -> {
			JsonObject article = b.find("parentingArticles", "id", c.param(0));
			if (article == null) {
				return Backend.fail("文章不存在");
			}
			Backend.count(article, "viewCount");
			return Backend.ok(Backend.fields(article, "id", "title", "author", "content", "viewCount", "timePublish"));
		});
	}
}
