/*
 * A deprecated login listener whose success and failure also carry a customParam object.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 旧版登录回调，请使用 callback.LoginCallback
 */
@Deprecated
public interface LoginCallback {
	void onLoginSuccess(UserLoginResponse userLoginResponse, Object customParam);

	void onLoginFailed(String desc, Object customParam);

	void onLogout(Object... objects);
}
