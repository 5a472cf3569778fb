/*
 * Retrofit API for the course schedule; preEnrollToSchool sends the PreEnrollRequest as the POST
 * body and returns a Call yielding BaseResponseBody.
 */
package com.ixnebex.iyoumi.server.api;

import com.ixnebex.iyoumi.server.request.PreEnrollRequest;
import com.ixnebex.iyoumi.server.response.BaseResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CourseTableAPI {

    /**
     * 向学校预报名
     */
    @POST("curriculumSchedule/v1/preEnroll")
    Call<BaseResponseBody> preEnrollToSchool(@Body PreEnrollRequest request);
}
