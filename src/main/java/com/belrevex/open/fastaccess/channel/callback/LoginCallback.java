/*
 * Game-side login callback for success, failure with a description, and logout with any arguments.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
	void onLoginSuccess(UserLoginResponse userLoginResponse);

	void onLoginFailed(String desc);

	void onLogout(Object... objects);
}
