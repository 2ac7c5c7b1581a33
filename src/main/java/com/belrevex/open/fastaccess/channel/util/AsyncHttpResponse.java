package com.belrevex.open.fastaccess.channel.util;

/**
 * HttpTask 的结果回调（在 UI 线程）：status 为 1 表示成功（HTTP 200），其它为失败，body 为响应或错误信息
 */
public interface AsyncHttpResponse {
    /**
     * status is -1 after an exception, else the last HTTP code, and body may then be exception
     * text.
     */
    void getMsg(int status, String body);
}
