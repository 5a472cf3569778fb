package com.ixnebex.iyoumi.server.request;

/**
 * 向学校预报名的请求
 */
public class PreEnrollRequest {
}
