// Part of the backend stand-in (see Backend): school years, classes, the timetable, weekly plans, quality courses
// and pre-enrolment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

class CourseRoutes {

	static void register(final Backend b) {
		b.on("GET", "/rest/curriculumSchedule/v1/schoolYearMngo/*",
				c -> rows(b.where("schoolYears", "dictSchoolId", c.param(0))));
		b.on("POST", "/rest/curriculumSchedule/v1/classInfo", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "memberId", body.get("memberId").getAsString());
			JsonArray classes = new JsonArray();
			if (member != null && member.get("memberType").getAsString().equals(body.get("memberType").getAsString())) {
				classes = Backend.where(AccountRoutes.memberClasses(b, member), "dictSchoolId",
						body.get("dictSchoolId").getAsString());
			}
			return rows(classes);
		});
		b.on("GET", "/rest/curriculumSchedule/v1/list/*/*", c -> {
			JsonArray lessons = Backend.where(b.where("schedules", "schoolYearId", c.param(0)), "dictClassId", c.param(1));
			return rows(Backend.sorted(lessons, Comparator.comparingInt((JsonElement l) -> number(l, "week"))
					.thenComparingInt(l -> number(l, "lessons"))));
		});
		b.on("GET", "/rest/weeklyPlanSection/v1/list/*/*/*", c -> {
			JsonArray weeks = Backend.where(Backend.where(b.where("weeklyPlans", "dictSchoolId", c.param(0)),
					"schoolYearId", c.param(1)), "dictClassId", c.param(2));
			// 最新的周在前
			return rows(Backend.latestFirst(weeks, "weekStartDate"));
		});
		b.on("GET", "/rest/weeklyPlanSection/v1/content/*",
				c -> rows(b.where("weeklyPlanSections", "weekId", c.param(0))));
		b.on("GET", "/rest/qualityCourse/v1/list/*", c -> rows(b.where("qualityCourses", "dictSchoolId", c.param(0))));
		b.on("POST", "/rest/curriculumSchedule/v1/preEnroll", c -> {
			b.table("preEnrolls").add(c.body());
			return Backend.ok(new JsonObject());
		});
	}

	/** The rows, or a failure when there are none. */
	private static JsonObject rows(JsonArray rows) {
		return rows.size() == 0 ? Backend.fail("暂无数据") : Backend.ok(rows);
	}

	private static int number(JsonElement row, String field) {
		return Integer.parseInt(row.getAsJsonObject().get(field).getAsString());
	}
}
