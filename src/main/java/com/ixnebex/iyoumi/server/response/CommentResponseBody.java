/*
 * Comment reply that adds a single CommentInfo, in rows, to the base response.
 */
package com.ixnebex.iyoumi.server.response;

import com.ixnebex.iyoumi.domain.CommentInfo;

public class CommentResponseBody extends BaseResponseBody {

    public CommentInfo rows;
}
