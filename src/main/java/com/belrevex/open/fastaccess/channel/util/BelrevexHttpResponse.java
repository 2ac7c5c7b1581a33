package com.belrevex.open.fastaccess.channel.util;

/**
 * BelrevexHttpTaskWrapper 的回调：T 为 ReturnValue 中 value 的类型
 */
public interface BelrevexHttpResponse<T> {
    /**
     * Both methods are called on the UI thread, through HttpTask's runOnUiThread.
     */
    void onSuccess(T value);

    void onError(BelrevexException e);
}
