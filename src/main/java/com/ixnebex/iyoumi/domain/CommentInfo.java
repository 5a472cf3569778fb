package com.ixnebex.iyoumi.domain;

/**
 * 日记评论
 */
public class CommentInfo {
}
