/*
 * Wraps one game-server JSON object by reference, without copying it. getServerId reads the
 * serverId field and gives null when that field is absent.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

/**
 * 一个游戏服，保留服务端返回的全部字段
 */
public class ServerInfo {
	private final JSONObject json;

	public ServerInfo(JSONObject json) {
		this.json = json;
	}

	public String getServerId() {
		return json.getString("serverId");
	}

	public JSONObject getJson() {
		return json;
	}
}
