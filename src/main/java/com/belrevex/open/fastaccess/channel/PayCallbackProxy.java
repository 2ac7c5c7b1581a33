/*
 * Forwards a payment result to the game's callback, first tracking a "payment" event with the
 * params when they were given. Tracking is skipped when payParams is null, and forwarding when
 * payCallback is null.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;

/**
 * 转发支付结果；带 PayParams 时同时上报 payment 事件
 */
public class PayCallbackProxy implements PayCallback {
	private final Context context;
	private final PayParams payParams;
	private final PayCallback payCallback;

	public PayCallbackProxy(PayCallback payCallback) {
		// With no context and no params no event is tracked, so this form only forwards.
		this(null, null, payCallback);
	}

	public PayCallbackProxy(Context context, PayCallback payCallback) {
		this(context, null, payCallback);
	}

	public PayCallbackProxy(Context context, PayParams payParams, PayCallback payCallback) {
		this.context = context;
		this.payParams = payParams;
		this.payCallback = payCallback;
	}

	@Override
	public void onSuccess(String msg) {
		if (payParams != null) {
			// Success is tracked with an empty message and "success", failure with msg and "fail",
			// in both cases before the game's callback runs.
			AnalyseSysUtil.getInstance().track(context, "payment", payParams, "", "success");
		}
		if (payCallback != null) {
			payCallback.onSuccess(msg);
		}
	}

	@Override
	public void onFail(String msg) {
		if (payParams != null) {
			AnalyseSysUtil.getInstance().track(context, "payment", payParams, msg, "fail");
		}
		if (payCallback != null) {
			payCallback.onFail(msg);
		}
	}
}
