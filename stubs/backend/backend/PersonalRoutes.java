// Part of the backend stand-in (see Backend): the personal centre's summary, a member's personal data with the
// region and the children (answered through personalInfo), changes to a child, the relations a parent can have
// to a child and the region tree (provinces, their cities, the cities' districts).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PersonalRoutes {
	static void register(final Backend b) {
		b.on("GET", "/rest/personal/v1/center/*", c -> {
			JsonObject member = b.find("members", "memberId", c.param(0));
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			// the coupons that can still be used
			int coupons = 0;
			for (JsonElement e : b.where("couponCodes", "memberId", c.param(0))) {
				JsonObject code = e.getAsJsonObject();
				JsonObject coupon = b.find("coupons", "id", code.get("couponId").getAsString());
				if (!code.get("isUsed").getAsBoolean() && !Backend.expired(coupon)) {
					coupons++;
				}
			}
			JsonObject rows = new JsonObject();
			rows.add("realName", member.get("realName"));
			rows.add("iconPhoto", member.get("iconPhoto"));
			rows.addProperty("point", member.has("point") ? member.get("point").getAsInt() : 0);
			rows.addProperty("couponNum", coupons);
			return Backend.ok(rows);
		});
		// modifyType names the child's field that changes (studentName, gender, birthday, type, iconPhoto); the body
		// holds its new value
		b.on("POST", "/rest/personal/v1/resetDictStudent", c -> {
			JsonObject body = c.body();
			JsonObject student = b.find("students", "studentId", body.get("studentId").getAsString());
			if (student == null || !student.get("memberId").getAsString().equals(body.get("memberId").getAsString())) {
				return Backend.fail("学生不存在");
			}
			String field = body.get("modifyType").getAsString();
			if (!body.has(field)) {
				return Backend.fail("缺少" + field);
			}
			if (field.equals("type") && b.find("relationTypes", "type", body.get(field).getAsString()) == null) {
				return Backend.fail("没有这种身份");
			}
			student.add(field, body.get(field));
			return Backend.ok(new JsonObject(), "修改成功");
		});
		b.on("GET", "/rest/personal/v1/type", c -> Backend.ok(b.table("relationTypes")));
		b.on("GET", "/rest/personal/v1/provinceInfo", c -> Backend.ok(b.table("provinces")));
	}

	/** What personalInfo answers besides the classes: name, phone, avatar, province and city, and the children. */
	static void personalInfo(Backend b, JsonObject member, JsonObject rows) {
		rows.add("realName", member.get("realName"));
		rows.add("mobile", member.get("mobile"));
		rows.add("iconPhoto", member.get("iconPhoto"));
		if (member.has("areaId")) {
			JsonObject[] area = area(b, member.get("areaId").getAsString());
			rows.add("province", area[0]);
			rows.add("city", area[1]);
		}
		JsonArray students = new JsonArray();
		for (JsonElement s : b.where("students", "memberId", member.get("memberId").getAsString())) {
			JsonObject student = s.getAsJsonObject().deepCopy();
			JsonObject relation = b.find("relationTypes", "type", student.get("type").getAsString());
			if (relation != null) {
				student.add("typeName", relation.get("typeName"));
			}
			students.add(student);
		}
		rows.add("dictStudents", students);
	}

	/** The province and the city {id, name} of a region id (a city, or a district of the city), or null. */
	static JsonObject[] area(Backend b, String areaId) {
		for (JsonElement province : b.table("provinces")) {
			for (JsonElement city : province.getAsJsonObject().getAsJsonArray("citys")) {
				boolean found = city.getAsJsonObject().get("id").getAsString().equals(areaId);
				for (JsonElement district : city.getAsJsonObject().getAsJsonArray("citys")) {
					found |= district.getAsJsonObject().get("id").getAsString().equals(areaId);
				}
				if (found) {
					return new JsonObject[] { Backend.fields(province.getAsJsonObject(), "id", "name"),
							Backend.fields(city.getAsJsonObject(), "id", "name") };
				}
			}
		}
		return null;
	}
}
