/*
 * Null-tolerant wrapper: each of the three methods forwards its arguments unchanged to the wrapped
 * deprecated callback, or does nothing when that callback is null.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 旧版登录回调的代理
 */
@Deprecated
public class LoginCallbackProxy implements LoginCallback {
	private final LoginCallback loginCallback;

	public LoginCallbackProxy(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onLoginSuccess(UserLoginResponse userLoginResponse, Object customParam) {
		if (loginCallback != null) {
			loginCallback.onLoginSuccess(userLoginResponse, customParam);
		}
	}

	@Override
	public void onLoginFailed(String desc, Object customParam) {
		if (loginCallback != null) {
			loginCallback.onLoginFailed(desc, customParam);
		}
	}

	@Override
	public void onLogout(Object... objects) {
		if (loginCallback != null) {
			// The varargs array is passed on as the same array, not wrapped in a new one.
			loginCallback.onLogout(objects);
		}
	}
}
