/*
 * Common reply fields set directly as public members: an integer resultCode and a resultMessage
 * string.
 */
package com.ixnebex.iyoumi.server.response;

/**
 * 服务器应答的公共部分，resultCode为0表示成功
 */
public class BaseResponseBody {
    public int resultCode;
    public String resultMessage;
}
