/*
 * Retrofit API for growth diaries; comment puts the diary ID into the {id} path segment and sends
 * CommentRequest as the POST body.
 */
package com.ixnebex.iyoumi.server.api;

import com.ixnebex.iyoumi.server.request.CommentRequest;
import com.ixnebex.iyoumi.server.response.CommentResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface GrowthAPI {
    /**
     * 日记评论
     * @param diaryId 日记ID
     */
    @POST("growthDiary/v1/{id}/comments")
    public Call<CommentResponseBody> comment(@Path("id") String diaryId, @Body CommentRequest request);
}
