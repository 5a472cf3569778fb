// Part of the backend stand-in (see Backend): school years, classes, the timetable, weekly plans, quality courses
// and pre-enrolment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CourseRoutes {

	static void register(final Backend b) {
		b.on("GET", "/rest/curriculumSchedule/v1/schoolYearMngo/*",
				c -> rows(b.where("schoolYears", "dictSchoolId", c.param(0))));
		b.on("POST", "/rest/curriculumSchedule/v1/classInfo", c -> {
			JsonObject body = c.body();
			JsonObject member = b.find("members", "memberId", body.get("memberId").getAsString());
			JsonArray classes = new JsonArray();
			if (member != null && member.get("memberType").getAsString().equals(body.get("memberType").getAsString())) {
				for (JsonElement cls : AccountRoutes.memberClasses(b, member)) {
					if (cls.getAsJsonObject().get("dictSchoolId").getAsString()
							.equals(body.get("dictSchoolId").getAsString())) {
						classes.add(cls);
					}
				}
			}
			return rows(classes);
		});
		b.on("GET", "/rest/curriculumSchedule/v1/list/*/*", c -> {
			List<JsonElement> lessons = list(b.where("schedules", "schoolYearId", c.param(0)), "dictClassId", c.param(1));
			lessons.sort(Comparator.comparingInt((JsonElement l) -> number(l, "week"))
					.thenComparingInt(l -> number(l, "lessons")));
			return rows(array(lessons));
		});
		b.on("GET", "/rest/weeklyPlanSection/v1/list/*/*/*", c -> {
			List<JsonElement> weeks = list(b.where("weeklyPlans", "dictSchoolId", c.param(0)), "schoolYearId", c.param(1));
			weeks.removeIf(w -> !w.getAsJsonObject().get("dictClassId").getAsString().equals(c.param(2)));
			// 最新的周在前
			weeks.sort(Comparator.comparing((JsonElement w) -> w.getAsJsonObject().get("weekStartDate").getAsString())
					.reversed());
			return rows(array(weeks));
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

	private static List<JsonElement> list(JsonArray rows, String field, String value) {
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement row : rows) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	private static JsonArray array(List<JsonElement> list) {
		JsonArray rows = new JsonArray();
		list.forEach(rows::add);
		return rows;
	}

	private static int number(JsonElement row, String field) {
		return Integer.parseInt(row.getAsJsonObject().get(field).getAsString());
	}
}
