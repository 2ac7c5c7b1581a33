package com.belrevex.open.fastaccess.channel.callback;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 游戏登录回调的代理：上报渠道回调，登录成功后按初始化配置开启客服
 */
public class LoginCallbackProxy implements LoginCallback {
	private static AbstractChannelInterfaceImpl actualImpl;
	private static String initConfigResponse;

	private final LoginCallback loginCallback;

	public LoginCallbackProxy(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	/**
	 * 拿到初始化配置时调用
	 */
	public static void setContext(AbstractChannelInterfaceImpl impl, String initConfig) {
		actualImpl = impl;
		initConfigResponse = initConfig;
	}

	@Override
	public void onLoginSuccess(UserLoginResponse userLoginResponse) {
		EquipmentDataSender.send(UserExtDataKeys.Action.channel_callback, "onLoginSuccess");
		if (actualImpl != null && openCustomerService()) {
			CustomerServiceVoidImpl.getInterface().init(actualImpl.getCurrentContext(), actualImpl,
					AbstractChannelInterfaceImpl.buildPackageInfo, null);
		}
		if (loginCallback != null) {
			loginCallback.onLoginSuccess(userLoginResponse);
		}
	}

	private static boolean openCustomerService() {
		try {
			String res = JSON.parseObject(initConfigResponse).getString("value");
			return "true".equalsIgnoreCase(JSON.parseObject(res).getString("customerService"));
		} catch (Exception e) {
			LogUtil.d("customerService：" + e.getMessage());
			return false;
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
			loginCallback.onLogout(objects);
		}
	}
}
