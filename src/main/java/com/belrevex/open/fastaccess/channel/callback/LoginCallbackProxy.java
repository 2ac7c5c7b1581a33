/*
 * Wraps the game's LoginCallback. Success and failure are first reported as channel_callback
 * events through EquipmentDataSender and then passed on, while logout is passed on without a
 * report. A null wrapped callback is allowed and only stops the forwarding.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 游戏登录回调的代理：转发结果并上报渠道回调
 */
public class LoginCallbackProxy implements LoginCallback {
	private final LoginCallback loginCallback;

	public LoginCallbackProxy(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	/**
	 * 拿到初始化配置时调用；登录回调不需要其中的内容
	 */
	public static void setContext(AbstractChannelInterfaceImpl impl, String initConfig) {
		LogUtil.d("LoginCallbackProxy: init config arrived for " + impl.getChannelInfo().getChannel());
	}

	@Override
	public void onLoginSuccess(UserLoginResponse userLoginResponse) {
		// The report is sent before forwarding, so it still goes out when the wrapped callback is
		// null or throws.
		EquipmentDataSender.send(UserExtDataKeys.Action.channel_callback, "onLoginSuccess");
		if (loginCallback != null) {
			loginCallback.onLoginSuccess(userLoginResponse);
		}
	}

	@Override
	public void onLoginFailed(String desc) {
		EquipmentDataSender.send(UserExtDataKeys.Action.channel_callback, "onLoginFailed:" + desc);
		if (loginCallback != null) {
			loginCallback.onLoginFailed(desc);
		}
	}

	@Override
	public void onLogout(Object... objects) {
		if (loginCallback != null) {
			// No channel_callback event is sent here, and the varargs array is forwarded as the
			// same array.
			loginCallback.onLogout(objects);
		}
	}
}
