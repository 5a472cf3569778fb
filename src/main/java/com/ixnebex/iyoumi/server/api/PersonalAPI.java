/*
 * Declares HTTP endpoints as a Retrofit interface. Each method returns a Call for the caller to
 * execute or enqueue, and the request object is serialized as the body by the configured
 * converter.
 */
package com.ixnebex.iyoumi.server.api;

import com.ixnebex.iyoumi.server.request.AddStudentRequest;
import com.ixnebex.iyoumi.server.request.AskForLeaveRequest;
import com.ixnebex.iyoumi.server.request.BaseRequest;
import com.ixnebex.iyoumi.server.response.BaseResponseBody;
import com.ixnebex.iyoumi.server.response.CategoryResponseBody;
import com.ixnebex.iyoumi.server.response.PersonalInfoResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PersonalAPI {
	/**
	 * 添加学生班级
	 * @param request
     */
	@POST("personal/v1/addDictStudent")
	Call<BaseResponseBody> addBaby(@Body AddStudentRequest request);


	/**
	 * 请假(老师)
	 * @param request
     */
	@POST("teacherAskLeave/v1/add")
	Call<BaseResponseBody> askLeaveTeacher(@Body AskForLeaveRequest request);


	/**
	 * 请假(家长)
	 * @param request
     */
	@POST("attendance/v2/leave")
	Call<BaseResponseBody> askLeaveParent(@Body AskForLeaveRequest request);

	/**
	 * Posts the paging block from BaseRequest and gets back one page of categories whose rows are
	 * AppInfo entries.
	 */
	@POST("appCategory/v1/appCategory/list")
	Call<CategoryResponseBody> category(@Body BaseRequest request);


	/**
	 * Both arguments become path segments, so id "12" and type "1" request
	 * personal/v1/personalInfo/12/1; Retrofit URL-encodes them.
	 */
	@GET("personal/v1/personalInfo/{id}/{type}")
	Call<PersonalInfoResponseBody> personal(@Path("id") String id, @Path("type") String type);

}
