/*
 * Turns the two raw lists of a server-list reply into ServerInfo lists once, at construction: the
 * servers the user has played and all servers.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * getServerList.hl 的两个列表：用户玩过的服和全部服
 */
public class ServerInfos {
	private final List<ServerInfo> userServerList;
	private final List<ServerInfo> serverList;

	public ServerInfos(List<JSONObject> userServerList, List<JSONObject> serverList) {
		this.userServerList = toServerInfos(userServerList);
		this.serverList = toServerInfos(serverList);
	}

	private static List<ServerInfo> toServerInfos(List<JSONObject> list) {
		List<ServerInfo> result = new ArrayList<ServerInfo>();
		// A null input list yields an empty list, so neither getter returns null.
		if (list != null) {
			for (Object o : list) {
				// JSONObject.toJSON converts each element to a JSON object before it is wrapped.
				result.add(new ServerInfo((JSONObject) JSONObject.toJSON(o)));
			}
		}
		return result;
	}

	public List<ServerInfo> getUserServerList() {
		return userServerList;
	}

	public List<ServerInfo> getServerList() {
		return serverList;
	}
}
