/*
 * Login verification result holding the user id, access token, channel user id, channel and
 * nickname. toString serializes it to JSON with fastjson.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;

/**
 * 登录验证结果，由服务端返回的 value 读出
 */
public class UserLoginResponse {
	/**
	 * Boxed Long, so it stays null when no uid was set.
	 */
	private Long uid;
	private String accessToken;
	private String channelUid;
	private String channel;
	private String nickName;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
