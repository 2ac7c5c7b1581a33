/*
 * Contract for sending one BI metric as a JSON string with a result callback.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface BiInterface {
	void sendBIData(String metric, String jsonString, SendBICallback callback);
}
