// Part of the backend stand-in (see Backend): school news and announcements, the school's introduction, view
// counts of campus photos and posters, the school's coupons with their share links, and the ads by position.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SchoolInfoRoutes {

	static void register(final Backend b) {
		b.on("GET", "/rest/news/v1/category/*", c -> Backend.ok(b.where("newsCategories", "dictSchoolId", c.param(0))));
		b.on("POST", "/rest/news/v1/summary", c -> {
			JsonObject body = c.body();
			return Backend.page(Backend.summaries(b.where("news", "categoryId", body.get("categoryId").getAsString())),
					body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/news/v1/content/*", c -> view(b, "news", c.param(0)));
		b.on("POST", "/rest/announcement/v1/summary", c -> {
			JsonObject body = c.body();
			return Backend.page(
					Backend.summaries(b.where("announcements", "dictSchoolId", body.get("dictSchoolId").getAsString())),
					body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/announcement/v1/content/*", c -> view(b, "announcements", c.param(0)));
		b.on("GET", "/rest/profile/v2/schoolInfo/*", c -> {
			JsonObject school = b.find("schools", "id", c.param(0));
			if (school == null) {
				return Backend.fail("学校不存在");
			}
			JsonObject rows = new JsonObject();
			rows.add("id", school.get("id"));
			rows.add("name", school.get("name"));
			rows.add("url", school.get("introductionUrl"));
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/campusviewImg/v1/view/*/*", c -> view(b, "campusviews", c.param(0)));
		b.on("GET", "/rest/poster/v1/view/*", c -> view(b, "posters", c.param(0)));
		b.on("POST", "/rest/ad/v1/list", c -> b.find("members", "memberId", c.body().get("memberId").getAsString()) == null
				? Backend.fail("用户不存在") : Backend.ok(b.table("ads")));
		b.on("GET", "/rest/coupon/v1/list/*", c -> {
			JsonArray rows = new JsonArray();
			for (JsonElement coupon : b.where("coupons", "dictSchoolId", c.param(0))) {
				JsonObject row = coupon.getAsJsonObject().deepCopy();
				row.addProperty("hasExpired", String.valueOf(Backend.expired(row)));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/coupon/v1/share/*/*/*", c -> {
			JsonObject coupon = b.find("coupons", "id", c.param(2));
			if (coupon == null || !coupon.get("dictSchoolId").getAsString().equals(c.param(0))) {
				return Backend.fail("礼券不存在");
			}
			if (Backend.expired(coupon)) {
				return Backend.fail("礼券已过期");
			}
			if (b.find("members", "memberId", c.param(1)) == null) {
				return Backend.fail("用户不存在");
			}
			JsonObject share = new JsonObject();
			long id = b.nextId("couponShares", "id");
			share.addProperty("id", id);
			share.add("couponId", coupon.get("id"));
			share.addProperty("memberId", Long.parseLong(c.param(1)));
			share.addProperty("url", "http://www.school-app.example/front/coupon/share/" + id + ".html");
			b.table("couponShares").add(share);
			return Backend.ok(share.get("url"));
		});
	}

	/** Counts one view of a row and answers the row. */
	static JsonObject view(Backend b, String table, String id) {
		JsonObject row = b.find(table, "id", id);
		if (row == null) {
			return Backend.fail("内容不存在");
		}
		Backend.count(row, "viewCount");
		return Backend.ok(row);
	}
}
