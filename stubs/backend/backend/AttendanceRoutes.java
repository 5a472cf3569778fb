// Part of the backend stand-in (see Backend): attendance. A child has one record a day ("attendances": enterDate
// at the first check-in, leaveDate at a later one) and its swipes ("clockIns"); staff have the same in
// "teacherAttendances" and "teacherClockIns". A batch holds children of a class; a swipe of the batch (its QR code
// at the gate reader, or a roll call from the app) checks each of them in.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AttendanceRoutes {

	static void register(final Backend b) {
		b.on("POST", "/rest/attendance/v2/list", c -> {
			JsonObject body = c.body();
			JsonObject student = b.find("students", "studentId", body.get("dictStudentId").getAsString());
			if (student == null) {
				return Backend.fail("学生不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement record : latestIn(b.where("attendances", "studentId", student.get("studentId").getAsString()),
					"attendanceDate", body.get("date").getAsString())) {
				rows.add(studentRow(record.getAsJsonObject(), student));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("POST", "/rest/attendance/v1/detail", c -> swipes(b, c, "clockIns"));
		b.on("POST", "/rest/teacherAttendance/v1/detail", c -> swipes(b, c, "teacherClockIns"));
		b.on("POST", "/rest/teacherAttendance/v1/list", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "memberId", body.get("memberId").getAsString());
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement record : latestIn(b.where("teacherAttendances", "memberId", member.get("memberId").getAsString()),
					"date", body.get("date").getAsString())) {
				JsonObject row = record.getAsJsonObject().deepCopy();
				row.add("memberName", member.get("realName"));
				row.add("memberIconPhoto", member.get("iconPhoto"));
				rows.add(row);
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/attendance/v1/classInfo/*/*/active", c -> {
			JsonObject member = b.find("members", "memberId", c.param(1));
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement cls : Backend.where(AccountRoutes.memberClasses(b, member), "dictSchoolId", c.param(0))) {
				rows.add(Backend.classRow(cls));
			}
			return Backend.ok(rows);
		});
		b.on("POST", "/rest/attendance/v2/detailList", c -> {
			JsonObject body = c.body();
			String date = body.get("date").getAsString();
			JsonArray rows = new JsonArray();
			for (JsonElement s : b.where("students", "dictClassId", body.get("dictClassId").getAsString())) {
				JsonObject student = s.getAsJsonObject();
				JsonObject record = dayRecord(b, student, date);
				JsonObject row = studentRow(record == null ? new JsonObject() : record, student);
				row.addProperty("attendanceDate", date);
				rows.add(row);
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/attendance/v1/students/*", c -> {
			JsonArray rows = new JsonArray();
			for (JsonElement s : b.where("students", "dictClassId", c.param(0))) {
				JsonObject student = s.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.add("id", student.get("studentId"));
				row.add("studentName", student.get("studentName"));
				row.add("iconPhoto", student.get("iconPhoto"));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		b.on("POST", "/rest/attendance/v1/addBatch", c -> {
			JsonObject body = c.body();
			String classId = body.get("dictClassId").getAsString();
			if (b.find("classes", "id", classId) == null) {
				return Backend.fail("班级不存在");
			}
			JsonArray ids = body.getAsJsonArray("dictStudentIds");
			if (ids.size() == 0) {
				return Backend.fail("请选择学生");
			}
			for (JsonElement id : ids) {
				JsonObject student = b.find("students", "studentId", id.getAsString());
				if (student == null || !student.get("dictClassId").getAsString().equals(classId)) {
					return Backend.fail("学生不在该班级");
				}
			}
			JsonObject batch = new JsonObject();
			batch.addProperty("id", b.nextId("batches", "id"));
			batch.addProperty("dictClassId", classId);
			batch.add("memberId", body.get("memberId"));
			batch.add("dictStudentIds", ids);
			batch.addProperty("createDate", Backend.now());
			b.table("batches").add(batch);
			JsonObject rows = new JsonObject();
			rows.add("id", Backend.text(batch.get("id").getAsString()));
			return Backend.ok(rows);
		});
		b.on("GET", "/rest/attendance/v1/addBatchAttendance/*/*/*/*", c -> {
			JsonObject batch = b.find("batches", "id", c.param(0));
			if (batch == null) {
				return Backend.fail("批次不存在");
			}
			JsonObject member = b.find("members", "memberId", c.param(1));
			if (member == null || !member.has("cardNumber") || !member.get("cardNumber").getAsString().equals(c.param(3))) {
				return Backend.fail("卡号不正确");
			}
			String now = Backend.now();
			for (JsonElement id : batch.getAsJsonArray("dictStudentIds")) {
				checkIn(b, b.find("students", "studentId", id.getAsString()), member, c.param(2), now);
			}
			return Backend.ok(new JsonObject());
		});
		// the member's classes (BatchAttendanceActivity reads dictClasses)
		b.on("GET", "/rest/personal/v1/personalInfo/*/*", c -> {
			JsonObject member = b.find("members", "memberId", c.param(0));
			if (member == null) {
				return Backend.fail("用户不存在");
			}
			JsonArray classes = new JsonArray();
			for (JsonElement cls : AccountRoutes.memberClasses(b, member)) {
				classes.add(Backend.classRow(cls));
			}
			JsonObject rows = new JsonObject();
			rows.add("dictClasses", classes);
			PersonalRoutes.personalInfo(b, member, rows);
			return Backend.ok(rows);
		});
	}

	/** A child's check-in: the day's record gets its enter time, or its leave time when it has one. */
	static void checkIn(Backend b, JsonObject student, JsonObject member, String device, String now) {
		JsonObject record = dayRecord(b, student, now.substring(0, 10));
		String timeType;
		if (record == null) {
			record = new JsonObject();
			record.addProperty("id", b.nextId("attendances", "id"));
			record.add("studentId", student.get("studentId"));
			record.add("dictClassId", student.get("dictClassId"));
			record.addProperty("attendanceDate", now.substring(0, 10));
			record.addProperty("enterDate", now.substring(0, 16));
			record.addProperty("status", "1");
			record.addProperty("statusName", "正常");
			b.table("attendances").add(record);
			timeType = "入园";
		} else {
			record.addProperty("leaveDate", now.substring(0, 16));
			record.addProperty("leaveStatus", "1");
			record.addProperty("leaveStatusName", "正常");
			timeType = "离园";
		}
		JsonObject swipe = new JsonObject();
		swipe.addProperty("id", b.nextId("clockIns", "id"));
		swipe.add("attendanceId", record.get("id"));
		swipe.add("take", member.get("realName"));
		swipe.addProperty("clockInDate", now);
		swipe.addProperty("device", device);
		swipe.addProperty("timeType", timeType);
		b.table("clockIns").add(swipe);
	}

	static JsonObject dayRecord(Backend b, JsonObject student, String day) {
		return Backend.first(Backend.where(b.where("attendances", "studentId", student.get("studentId").getAsString()),
				"attendanceDate", day));
	}

	static JsonObject swipes(Backend b, Backend.Call c, String table) {
		JsonObject body = c.body();
		return Backend.page(b.where(table, "attendanceId", body.get("attendanceId").getAsString()),
				body.getAsJsonObject("page"));
	}

	/** The records whose date field starts with prefix (a month or a day), latest first. */
	static JsonArray latestIn(JsonArray records, String field, String prefix) {
		JsonArray found = new JsonArray();
		for (JsonElement record : records) {
			if (record.getAsJsonObject().get(field).getAsString().startsWith(prefix)) {
				found.add(record);
			}
		}
		return Backend.latestFirst(found, field);
	}

	static JsonObject studentRow(JsonObject record, JsonObject student) {
		JsonObject row = record.deepCopy();
		row.add("studentName", student.get("studentName"));
		row.add("iconPhoto", student.get("iconPhoto"));
		return row;
	}
}
