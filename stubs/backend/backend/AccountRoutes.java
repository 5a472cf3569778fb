// Part of the backend stand-in (see Backend): version check, login, push token, contacts, SMS codes,
// registration, adding a child and the file upload.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

class AccountRoutes {
	private static final Random random = new Random();

	static void register(final Backend b) {
		b.on("GET", "/rest/appClientVersion/v1/appClientVersion/list/android",
				c -> Backend.ok(Backend.sorted(b.table("appClientVersions"),
						(x, y) -> compareVersions(y.getAsJsonObject().get("versionNumber").getAsString(),
								x.getAsJsonObject().get("versionNumber").getAsString()))));
		b.on("POST", "/rest/v1/login", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "mobile", body.get("username").getAsString());
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			if (!member.get("password").getAsString().equals(body.get("password").getAsString())) {
				return Backend.fail("密码错误");
			}
			return Backend.ok(loginRows(b, member));
		});
		b.on("GET", "/rest/v1/modifyToken/*/*/android", c -> {
			JsonObject member = b.find("members", "memberId", c.param(0));
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			member.addProperty("xgToken", c.param(1));
			return Backend.ok(new JsonObject());
		});
		// rows[0]: the school's teachers; rows[1..]: the member's classes, each with the parents of its children
		b.on("GET", "/rest/friends/v1/list/*", c -> {
			JsonObject member = b.find("members", "memberId", c.param(0));
			JsonArray groups = new JsonArray();
			if (member != null) {
				JsonObject teachers = new JsonObject();
				teachers.addProperty("name", "老师");
				JsonArray friends = new JsonArray();
				for (JsonElement m : Backend.where(b.where("members", "dictSchoolId", member.get("dictSchoolId").getAsString()),
						"memberType", "teacher")) {
					friends.add(friend(m.getAsJsonObject()));
				}
				teachers.add("friends", friends);
				groups.add(teachers);
				for (JsonElement cls : memberClasses(b, member)) {
					JsonObject group = new JsonObject();
					int classId = cls.getAsJsonObject().get("id").getAsInt();
					group.addProperty("dictClassId", classId);
					group.add("name", cls.getAsJsonObject().get("name"));
					JsonArray parents = new JsonArray();
					for (JsonElement s : b.where("students", "dictClassId", classId)) {
						JsonObject student = s.getAsJsonObject();
						JsonObject parent = b.find("members", "memberId", student.get("memberId").getAsString());
						if (!parent.get("memberId").equals(member.get("memberId"))) {
							JsonObject friend = friend(parent);
							friend.addProperty("identity", student.get("studentName").getAsString()
									+ ("father".equals(student.get("type").getAsString()) ? "爸爸" : "妈妈"));
							parents.add(friend);
						}
					}
					group.add("friends", parents);
					groups.add(group);
				}
			}
			return Backend.ok(groups);
		});
		b.on("GET", "/rest/v1/getSMSCode/*", c -> {
			String code = String.format("%06d", random.nextInt(1000000));
			JsonObject sms = new JsonObject();
			sms.addProperty("phoneNumber", c.param(0));
			sms.addProperty("validateCode", code);
			sms.addProperty("safeKey", Long.toHexString(random.nextLong()));
			b.table("smsCodes").add(sms);
			return Backend.ok(sms);
		});
		b.on("POST", "/rest/v1/register", c -> {
			JsonObject body = c.body();
			String phone = body.get("username").getAsString();
			if (Backend.where(b.where("smsCodes", "phoneNumber", phone), "validateCode",
					body.get("validateCode").getAsString()).size() == 0) {
				return Backend.fail("验证码错误");
			}
			if (b.find("members", "mobile", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			JsonObject cls = b.find("classes", "invitationCode", body.get("invitationCode").getAsString());
			if (cls == null) {
				return Backend.fail("邀请码不存在");
			}
			JsonObject member = new JsonObject();
			member.addProperty("memberId", b.nextId("members", "memberId"));
			member.addProperty("mobile", phone);
			member.add("password", body.get("password"));
			member.addProperty("memberType", "patriarch");
			member.addProperty("realName", phone);
			member.addProperty("iconPhoto", "");
			member.add("dictSchoolId", cls.get("dictSchoolId"));
			b.table("members").add(member);
			JsonObject rows = new JsonObject();
			rows.add("memberId", member.get("memberId"));
			rows.add("dictClassId", cls.get("id"));
			rows.add("dictClassName", cls.get("name"));
			return Backend.ok(rows);
		});
		b.on("POST", "/rest/personal/v1/addDictStudent", c -> {
			JsonObject body = c.body();
			if (b.find("members", "memberId", body.get("memberId").getAsString()) == null) {
				return Backend.fail("家长不存在");
			}
			if (b.find("classes", "id", body.get("dictClassId").getAsString()) == null) {
				return Backend.fail("班级不存在");
			}
			JsonObject student = new JsonObject();
			long id = b.nextId("students", "studentId");
			student.addProperty("studentId", id);
			student.addProperty("studentNo", String.format("S%04d", id));
			for (String field : new String[] { "studentName", "gender", "birthday", "type", "iconPhoto" }) {
				student.addProperty(field, Backend.string(body, field));
			}
			student.addProperty("dictClassId", body.get("dictClassId").getAsLong());
			student.addProperty("memberId", body.get("memberId").getAsLong());
			b.table("students").add(student);
			return Backend.ok(student, "添加成功");
		});
		b.on("POST", "/rest/growthDiary/v1/upload", c -> {
			JsonArray rows = new JsonArray();
			JsonObject file = new JsonObject();
			file.addProperty("fileUrl", keepUpload(b, c));
			rows.add(file);
			return Backend.ok(rows);
		});
	}

	/** The login answer's rows for a member. */
	static JsonObject loginRows(Backend b, JsonObject member) {
		JsonObject rows = new JsonObject();
		rows.add("memberId", Backend.text(member.get("memberId").getAsString()));
		rows.add("memberType", member.get("memberType"));
		rows.add("realName", member.get("realName"));
		rows.add("iconPhoto", member.get("iconPhoto"));
		rows.add("dictSchoolId", Backend.text(member.get("dictSchoolId").getAsString()));
		rows.add("schoolName", b.find("schools", "id", member.get("dictSchoolId").getAsString()).get("name"));
		if (member.has("cardNumber")) {
			rows.add("cardNumber", member.get("cardNumber"));
		}
		JsonArray classInfos = new JsonArray();
		for (JsonElement cls : memberClasses(b, member)) {
			classInfos.add(Backend.classRow(cls));
		}
		rows.add("classInfos", classInfos);
		JsonArray studentInfos = new JsonArray();
		for (JsonElement s : b.where("students", "memberId", member.get("memberId").getAsString())) {
			JsonObject student = s.getAsJsonObject();
			JsonObject info = new JsonObject();
			info.add("dictStudentId", Backend.text(student.get("studentId").getAsString()));
			info.add("studentNo", student.get("studentNo"));
			info.add("studentName", student.get("studentName"));
			info.add("dictClassId", Backend.text(student.get("dictClassId").getAsString()));
			info.add("name", b.find("classes", "id", student.get("dictClassId").getAsString()).get("name"));
			if (student.has("cardNumber")) {
				info.add("cardNumber", student.get("cardNumber"));
			}
			studentInfos.add(info);
		}
		rows.add("studentInfos", studentInfos);
		return rows;
	}

	/** A teacher's classes, or the classes of a parent's children. */
	static JsonArray memberClasses(Backend b, JsonObject member) {
		JsonArray classes = new JsonArray();
		for (JsonElement cls : b.table("classes")) {
			int classId = cls.getAsJsonObject().get("id").getAsInt();
			if (classMembers(b, classId).contains(member)) {
				classes.add(cls);
			}
		}
		return classes;
	}

	/** The teachers of a class and the parents of its children. */
	static JsonArray classMembers(Backend b, int classId) {
		JsonArray members = new JsonArray();
		JsonObject cls = b.find("classes", "id", classId);
		for (JsonElement m : b.table("members")) {
			JsonElement id = m.getAsJsonObject().get("memberId");
			boolean teaches = cls.getAsJsonArray("teacherIds").contains(id);
			boolean parent = Backend.where(b.where("students", "dictClassId", classId), "memberId", id.getAsString())
					.size() > 0;
			if (teaches || parent) {
				members.add(m);
			}
		}
		return members;
	}

	static JsonObject friend(JsonObject member) {
		JsonObject friend = new JsonObject();
		friend.add("id", Backend.text(member.get("memberId").getAsString()));
		friend.add("realName", member.get("realName"));
		friend.add("mobile", member.get("mobile"));
		friend.add("iconPhoto", member.get("iconPhoto"));
		friend.add("memberType", member.get("memberType"));
		return friend;
	}

	/** Keeps the file part of a multipart upload and returns its URL. */
	static String keepUpload(Backend b, Backend.Call c) {
		String type = c.request.getHeader("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		byte[] body = c.request.getBody().clone().readByteArray();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int nameAt = part.indexOf("filename=\"");
			if (nameAt >= 0) {
				String name = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
				String content = part.substring(part.indexOf("\r\n\r\n") + 4, part.lastIndexOf("\r\n"));
				return b.keepFile(name, content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		throw new IllegalArgumentException("no file in the upload");
	}

	static int compareVersions(String x, String y) {
		String[] a = x.split("\\."), c = y.split("\\.");
		for (int i = 0; i < Math.min(a.length, c.length); i++) {
			int diff = Integer.parseInt(a[i]) - Integer.parseInt(c[i]);
			if (diff != 0) {
				return diff;
			}
		}
		return a.length - c.length;
	}
}
