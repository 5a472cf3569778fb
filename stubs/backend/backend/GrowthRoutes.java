// Part of the backend stand-in (see Backend): the growth diary. Lists of a member's class circle and of one member,
// newest first; a diary's detail (a read counts when asked); likes, deletion, voice plays, shares to WeChat, tags,
// posting and comments. Each row is seen from the member who asks (isAgree, deleteable, transponded).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;

class GrowthRoutes {

	static void register(final Backend b) {
		b.on("POST", "/rest/growthDiary/v1/list", c -> {
			JsonObject body = c.body();
			String viewer = body.get("memberId").getAsString();
			JsonArray rows = new JsonArray();
			for (JsonElement diary : newestFirst(b)) {
				if (inCircle(b, viewer, diary.getAsJsonObject().get("memberId").getAsString())) {
					rows.add(row(b, diary.getAsJsonObject(), viewer));
				}
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/growthDiary/v1/getOwnDiary", c -> {
			JsonObject body = c.body();
			JsonArray rows = new JsonArray();
			for (JsonElement diary : Backend.where(newestFirst(b), "memberId", body.get("memberId").getAsString())) {
				rows.add(row(b, diary.getAsJsonObject(), body.get("ownId").getAsString()));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/growthDiary/v1/detail", c -> {
			JsonObject body = c.body();
			JsonObject diary = b.find("growthDiaries", "diaryId", body.get("growthDiaryId").getAsString());
			if (diary == null) {
				return Backend.fail("日记不存在");
			}
			if (body.has("isReadAdd") && body.get("isReadAdd").getAsBoolean()) {
				Backend.count(diary, "readCount");
			}
			return Backend.ok(row(b, diary, body.get("memberId").getAsString()));
		});
		b.on("GET", "/rest/growthDiary/v1/agree/*/*", c -> {
			JsonObject diary = b.find("growthDiaries", "diaryId", c.param(1));
			if (diary == null) {
				return Backend.fail("日记不存在");
			}
			JsonArray agrees = diary.getAsJsonArray("agreeIds");
			JsonPrimitive member = Backend.text(c.param(0));
			boolean cancel = agrees.remove(member);
			if (!cancel) {
				agrees.add(member);
			}
			return Backend.ok(new JsonObject(), cancel ? "取消点赞操作成功" : "点赞操作成功");
		});
		b.on("GET", "/rest/growthDiary/v1/delete/*", c -> {
			JsonObject diary = b.find("growthDiaries", "diaryId", c.param(0));
			if (diary == null) {
				return Backend.fail("日记不存在");
			}
			b.table("growthDiaries").remove(diary);
			return Backend.ok(new JsonObject(), "删除成功");
		});
		b.on("POST", "/rest/growthDiary/v1/playCount", c -> {
			JsonObject diary = b.find("growthDiaries", "diaryId", c.body().get("growthDiaryId").getAsString());
			if (diary == null) {
				return Backend.fail("日记不存在");
			}
			return Backend.ok(new JsonPrimitive(Backend.count(diary, "playCount")));
		});
		b.on("POST", "/rest/growthDiary/v1/share", c -> {
			JsonObject body = c.body();
			JsonObject diary = b.find("growthDiaries", "diaryId", body.get("growthDiaryId").getAsString());
			if (diary == null) {
				return Backend.fail("日记不存在");
			}
			JsonPrimitive member = Backend.text(body.get("memberId").getAsString());
			if (!diary.getAsJsonArray("sharerIds").contains(member)) {
				diary.getAsJsonArray("sharerIds").add(member);
			}
			return Backend.ok(new JsonPrimitive(Backend.count(diary, "transpondCount")));
		});
		b.on("GET", "/rest/growthDiary/v1/getDiaryTag", c -> Backend.ok(b.table("diaryTags")));
		b.on("POST", "/rest/growthDiary/v1/save", c -> {
			JsonObject body = c.body();
			if (b.find("members", "memberId", body.get("memberId").getAsString()) == null) {
				return Backend.fail("用户不存在");
			}
			JsonObject diary = new JsonObject();
			long id = b.nextId("growthDiaries", "diaryId");
			diary.addProperty("diaryId", id);
			diary.addProperty("memberId", body.get("memberId").getAsLong());
			for (String field : new String[] { "diaryMsg", "amrUrl", "address" }) {
				diary.addProperty(field, Backend.string(body, field));
			}
			diary.add("images", body.has("images") ? body.get("images") : new JsonArray());
			diary.add("diaryTagIds", body.has("diaryTagIds") ? body.get("diaryTagIds") : new JsonArray());
			diary.addProperty("createDate", Backend.now());
			for (String field : new String[] { "readCount", "playCount", "transpondCount" }) {
				diary.addProperty(field, 0);
			}
			diary.add("agreeIds", new JsonArray());
			diary.add("sharerIds", new JsonArray());
			b.table("growthDiaries").add(diary);
			return Backend.ok(Backend.text(id), "发布成功");
		});
		b.on("POST", "/rest/growthDiary/v1/*/comments", c -> {
			if (b.find("growthDiaries", "diaryId", c.param(0)) == null) {
				return Backend.fail("日记不存在");
			}
			JsonObject comment = c.body();
			comment.addProperty("commentId", b.nextId("growthComments", "commentId"));
			comment.addProperty("diaryId", Long.parseLong(c.param(0)));
			comment.addProperty("createDate", Backend.now());
			b.table("growthComments").add(comment);
			return Backend.ok(comment);
		});
	}

	/** The diaries, newest first (of one time, the later posted first). */
	private static JsonArray newestFirst(Backend b) {
		return Backend.sorted(b.table("growthDiaries"),
				Comparator.comparing((JsonElement d) -> d.getAsJsonObject().get("createDate").getAsString())
						.thenComparingLong(d -> d.getAsJsonObject().get("diaryId").getAsLong()).reversed());
	}

	/** Whether the author is the viewer or shares one of the viewer's classes */
	private static boolean inCircle(Backend b, String viewer, String author) {
		JsonObject member = b.find("members", "memberId", viewer);
		if (viewer.equals(author) || member == null) {
			return viewer.equals(author);
		}
		for (JsonElement cls : AccountRoutes.memberClasses(b, member)) {
			if (Backend.where(AccountRoutes.classMembers(b, cls.getAsJsonObject().get("id").getAsInt()), "memberId",
					author).size() > 0) {
				return true;
			}
		}
		return false;
	}

	/** A diary as the viewer sees it */
	private static JsonObject row(Backend b, JsonObject diary, String viewer) {
		JsonObject author = b.find("members", "memberId", diary.get("memberId").getAsString());
		JsonObject row = new JsonObject();
		row.add("diaryId", Backend.text(diary.get("diaryId").getAsString()));
		row.add("memberId", Backend.text(diary.get("memberId").getAsString()));
		row.add("realName", author.get("realName"));
		row.add("iconPhoto", author.get("iconPhoto"));
		for (String field : new String[] { "createDate", "diaryMsg", "images", "amrUrl", "address", "readCount",
				"playCount", "transpondCount" }) {
			row.add(field, diary.get(field));
		}
		JsonArray agrees = diary.getAsJsonArray("agreeIds");
		JsonPrimitive me = Backend.text(viewer);
		row.addProperty("agreeCount", agrees.size());
		row.addProperty("isAgree", agrees.contains(me));
		row.addProperty("deleteable", diary.get("memberId").getAsString().equals(viewer));
		row.addProperty("transponded", diary.getAsJsonArray("sharerIds").contains(me));
		JsonArray likers = new JsonArray();
		for (JsonElement id : agrees) {
			JsonObject liker = b.find("members", "memberId", id.getAsString());
			likers.add(liker.get("iconPhoto").getAsString() + "," + liker.get("realName").getAsString() + ","
					+ id.getAsString());
		}
		row.add("agreeIconPhotoes", likers);
		JsonArray tags = new JsonArray();
		for (JsonElement id : diary.getAsJsonArray("diaryTagIds")) {
			tags.add(b.find("diaryTags", "id", id.getAsString()).get("name"));
		}
		row.add("diaryTagNames", tags);
		return row;
	}
}
