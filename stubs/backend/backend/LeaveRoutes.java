// Part of the backend stand-in (see Backend): leave requests. A member's request names one approver
// ("teacherLeaves"); the approver agrees or refuses it once. A parent's leave for a child goes to "studentLeaves".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LeaveRoutes {

	static void register(final Backend b) {
		b.on("GET", "/rest/teacherAskLeave/v1/type", c -> Backend.ok(b.table("leaveTypes")));
		b.on("POST", "/rest/teacherAskLeave/v1/add", c -> {
			JsonObject body = c.body();
			String error = check(b, body);
			JsonObject member = b.find("members", "memberId", Backend.string(body, "leaveMemberId"));
			JsonObject approver = b.find("members", "memberId", Backend.string(body, "approvalMemberId"));
			if (error == null && member == null) {
				error = "用户不存在";
			} else if (error == null && (approver == null || !approver.get("memberType").getAsString().equals("teacher")
					|| approver.get("memberId").equals(member.get("memberId")))) {
				error = "审批人不正确";
			}
			if (error != null) {
				return Backend.fail(error);
			}
			store(b, "teacherLeaves", body, "leaveMemberId", "approvalMemberId", "leaveDay");
			return Backend.ok(new JsonObject());
		});
		// flag 0: the member's own requests, 1: those the member approves; latest first
		b.on("POST", "/rest/teacherAskLeave/v1/list", c -> {
			JsonObject body = c.body();
			String field = Backend.string(body, "flag").equals("1") ? "approvalMemberId" : "leaveMemberId";
			JsonArray rows = new JsonArray();
			for (JsonElement leave : Backend.reversed(b.where("teacherLeaves", field, Backend.string(body, "memberId")))) {
				rows.add(row(b, leave.getAsJsonObject()));
			}
			return Backend.page(rows, body.getAsJsonObject("page"));
		});
		b.on("GET", "/rest/teacherAskLeave/v1/detail/*", c -> {
			JsonObject leave = b.find("teacherLeaves", "id", c.param(0));
			return leave == null ? Backend.fail("请假不存在") : Backend.ok(row(b, leave));
		});
		b.on("POST", "/rest/teacherAskLeave/v1/approval", c -> {
			JsonObject body = c.body();
			JsonObject leave = b.find("teacherLeaves", "id", Backend.string(body, "id"));
			if (leave == null) {
				return Backend.fail("请假不存在");
			}
			if (!leave.get("approvalMemberId").getAsString().equals(Backend.string(body, "approvalMemberId"))) {
				return Backend.fail("无权审批");
			}
			if (leave.has("isAgree")) {
				return Backend.fail("已审批");
			}
			leave.addProperty("isAgree", Backend.string(body, "isAgree").equals("true"));
			leave.addProperty("approvalDate", Backend.now());
			return Backend.ok(new JsonObject());
		});
		b.on("POST", "/rest/attendance/v2/leave", c -> {
			JsonObject body = c.body();
			String error = check(b, body);
			JsonObject student = b.find("students", "studentId", Backend.string(body, "dictStudentId"));
			String stuNo = Backend.string(body, "stuNo");
			if (error == null && (student == null
					|| !student.get("memberId").getAsString().equals(Backend.string(body, "memberId"))
					|| !stuNo.isEmpty() && !stuNo.equals(Backend.string(student, "studentNo")))) {
				error = "学生不正确";
			}
			if (error != null) {
				return Backend.fail(error);
			}
			store(b, "studentLeaves", body, "memberId", "dictStudentId", "stuNo");
			return Backend.ok(new JsonObject(), "请假成功");
		});
	}

	/** The type, the dates (yyyy-MM-dd, the end not before the start) and the description; null when they hold. */
	private static String check(Backend b, JsonObject body) {
		String start = Backend.string(body, "leaveStartDate"), end = Backend.string(body, "leaveEndDate");
		if (b.find("leaveTypes", "askLeaveType", Backend.string(body, "askLeaveType")) == null) {
			return "请假类型不正确";
		}
		if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}") || end.compareTo(start) < 0) {
			return "请假时间不正确";
		}
		return Backend.string(body, "description").isEmpty() ? "请填写请假事由" : null;
	}

	/** Keeps a request: its type, dates and description, the given fields, a new id and the time. */
	private static void store(Backend b, String table, JsonObject body, String... fields) {
		JsonObject leave = new JsonObject();
		leave.addProperty("id", b.nextId(table, "id"));
		for (String field : new String[] { "askLeaveType", "leaveStartDate", "leaveEndDate", "description" }) {
			leave.addProperty(field, Backend.string(body, field));
		}
		for (String field : fields) {
			leave.addProperty(field, Backend.string(body, field));
		}
		leave.addProperty("createDate", Backend.now());
		b.table(table).add(leave);
	}

	/** A request as the lists and the detail show it. */
	private static JsonObject row(Backend b, JsonObject leave) {
		JsonObject row = leave.deepCopy();
		JsonObject member = b.find("members", "memberId", leave.get("leaveMemberId").getAsString());
		JsonObject approver = b.find("members", "memberId", leave.get("approvalMemberId").getAsString());
		row.add("leaveMemberName", member.get("realName"));
		row.add("leaveMemberIconPhoto", member.get("iconPhoto"));
		row.add("approvalMemberName", approver.get("realName"));
		row.add("typeName", b.find("leaveTypes", "askLeaveType", leave.get("askLeaveType").getAsString()).get("typeName"));
		return row;
	}
}
