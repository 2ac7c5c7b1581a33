/*
 * Checked exception whose message is the failure text; BelrevexHttpTaskWrapper hands it to
 * onError.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * 服务端返回失败（message 为 desc）或网络失败
 */
public class BelrevexException extends Exception {
    private static final long serialVersionUID = 1L;

    public BelrevexException(String desc) {
        super(desc);
    }
}
