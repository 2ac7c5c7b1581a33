package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.PayParams;

public class RsaUtil {

    /**
     * Hook for a test-pay change of the order before it reaches the channel. Nothing in the SDK
     * says what a test pay changes, so the params go on as given.
     */
    public static PayParams changeTestPay(Context context, PayParams payParams, AbstractChannelInterfaceImpl impl) {
        // context and impl are not used, and the same PayParams object is returned.
        LogUtil.d("changeTestPay: payParams unchanged");
        return payParams;
    }
}
