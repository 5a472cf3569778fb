package com.ixnebex.iyoumi.server.request;

/**
 * 日记评论的请求
 */
public class CommentRequest {
}
