// Part of the backend stand-in (see Backend): password reset with an SMS code, changes to a member's own data,
// and suggestions.
package backend;

import com.google.gson.JsonObject;

class AccountScreenRoutes {
	static void register(final Backend b) {
		b.on("POST", "/rest/v1/resetPassword", c -> {
			JsonObject body = c.body();
			String phone = body.get("phoneNumber").getAsString();
			JsonObject sms = Backend.first(Backend.where(b.where("smsCodes", "phoneNumber", phone), "safeKey",
					Backend.string(body, "safeKey")));
			if (sms == null) {
				return Backend.fail("验证信息已失效，请重新获取验证码");
			}
			JsonObject member = b.find("members", "mobile", phone);
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			b.table("smsCodes").remove(sms);
			member.add("password", body.get("password"));
			return Backend.ok(new JsonObject(), "密码重置成功");
		});
		// type names the field that changes (password, realName, mobile, iconPhoto ...); the body holds its new value,
		// the region (type area) as areaId
		b.on("POST", "/rest/personal/v1/resetPersonal", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "memberId", body.get("memberId").getAsString());
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			String type = body.get("type").getAsString();
			if (type.equals("password") && !member.get("password").equals(body.get("oldPassword"))) {
				return Backend.fail("原密码错误");
			}
			String field = type.equals("area") ? "areaId" : type;
			if (!body.has(field)) {
				return Backend.fail("缺少" + field);
			}
			if (type.equals("area") && PersonalRoutes.area(b, body.get(field).getAsString()) == null) {
				return Backend.fail("地区不存在");
			}
			if (type.equals("mobile") && b.find("members", "mobile", body.get(field).getAsString()) != null) {
				return Backend.fail("该手机号已被使用");
			}
			member.add(field, body.get(field));
			return Backend.ok(new JsonObject(), "修改成功");
		});
		b.on("POST", "/rest/systemSuggest/v1/content", c -> {
			JsonObject body = c.body();
			String content = Backend.string(body, "suggestContent");
			if (content.trim().isEmpty() || content.length() > 200) {
				return Backend.fail("意见内容应为1至200个字");
			}
			JsonObject suggestion = body.deepCopy();
			suggestion.addProperty("id", b.nextId("suggestions", "id"));
			b.table("suggestions").add(suggestion);
			return Backend.ok(suggestion, "感谢您的反馈");
		});
	}
}
