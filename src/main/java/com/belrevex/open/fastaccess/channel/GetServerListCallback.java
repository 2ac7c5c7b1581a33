/*
 * Result of a server-list request: the server infos, or a code and a description.
 */
package com.belrevex.open.fastaccess.channel;

public interface GetServerListCallback {
	void onSuccess(ServerInfos serverInfos);

	void onFail(String code, String desc);
}
