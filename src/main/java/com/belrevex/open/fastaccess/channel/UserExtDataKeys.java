package com.belrevex.open.fastaccess.channel;

import java.util.Arrays;
import java.util.List;

/**
 * setUserExtData 的 ACTION 取值
 */
public class UserExtDataKeys {

	/**
	 * sdk定义的基础ACTION：1 进入服务器，2 角色升级，3 创建角色
	 */
	public static final List<String> BASE_ATION_LIST = Arrays.asList("1", "2", "3");

	/**
	 * sdk自己上报的BI事件
	 */
	public enum Action {
		/**
		 * LoginCallbackProxy sends channel_callback for both login success and login failure.
		 */
		login_page, login_channel, channel_callback, exit_manual, exit_manual_notLogin, exit_stop, exit_stop_notLogin, exit_crash
	}
}
