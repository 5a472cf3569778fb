/*
 * Holds a raw response string, and dataForPatriarchAttendence parses it for attendance request
 * fields: memberType from "rows", studentNo from the first entry of "rows.studentInfos", and a
 * date rebuilt from the argument.
 */
package com.ixnebex.iyoumi.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataForInterface {

	String resultString;
	String date;
	JSONObject resultJsonObject;

	public DataForInterface(String s) {
		this.resultString = s;
	}

	public JSONObject dataForLogin() {
		return null;

	}

	public JSONObject dataForPatriarchAttendence(String repltDate)
			throws JSONException {

		JSONObject resultObject = new JSONObject();

		// 解析<-----------------------------------http请求参数
		JSONObject resultJSON = new JSONObject(resultString);
		// The cast throws ClassCastException when "rows" is present but is not a JSON object.
		JSONObject rowsObjct = (JSONObject) resultJSON.get("rows");

		// 设置<-----------------------------------返回数据
		String memberType = rowsObjct.getString("memberType");
		JSONArray studentInfos = rowsObjct.getJSONArray("studentInfos");
		// An empty studentInfos array makes getJSONObject(0) throw JSONException.
		JSONObject jsonObject = studentInfos.getJSONObject(0);

		String studentNo = jsonObject.getString("studentNo");
		String date;
		// The argument must contain a dot. A one-digit month such as "yyyy.3" (length 6) becomes
		// "yyyy-03", while "yyyy.10" (length 7) becomes "yyyy-10". With no dot, arrStrings[1]
		// throws ArrayIndexOutOfBoundsException.
		if (repltDate.length() < 7) {
			String[] arrStrings = repltDate.split("\\.");
			date = arrStrings[0] + "-0" + arrStrings[1];
		} else {
			String[] arrStrings = repltDate.split("\\.");
			date = arrStrings[0] + "-" + arrStrings[1];
		}

		// memberType is compared ignoring case, and both branches put the same three keys.
		if (memberType.equalsIgnoreCase("patriarch")) {
			resultObject.put("date", date);
			resultObject.put("studentNo", studentNo);
			resultObject.put("memberType", memberType);
		} else {
			resultObject.put("date", date);
			resultObject.put("studentNo", studentNo);
			resultObject.put("memberType", memberType);
			System.out.println("获取考勤请求数据>>>>>>>>老师");
		}

		return null;

	}

	public JSONObject dataForTeacherAttendence(String repltDate) {
		return null;

	}

}
