/*
 * Holds one purchase request: item name, amount, count, item id, callback info and a map of extra
 * string keys, which the game fills and hands to a channel's pay method. toString puts the class
 * name in front of the fastjson serialization of its getters.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付参数
 */
public class PayParams {
	private String itemName;
	private int amount;
	/**
	 * Stays 1 unless setCount is called, because neither constructor sets it.
	 */
	private int count = 1;
	private String itemId;
	private String callbackInfo;
	/**
	 * Each instance starts with its own empty map, and getExtendParams returns this live map, so
	 * changes made through it show up here. addExtendParam with a key that is already present
	 * replaces the old value.
	 */
	private Map<String, String> extendParams = new HashMap<String, String>();

	public PayParams() {
	}

	public PayParams(String itemName, int amount, String callbackInfo) {
		this.itemName = itemName;
		this.amount = amount;
		this.callbackInfo = callbackInfo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public Map<String, String> getExtendParams() {
		return extendParams;
	}

	public void addExtendParam(String key, String value) {
		extendParams.put(key, value);
	}

	public String getExtendParam(String key) {
		return extendParams.get(key);
	}

	@Override
	public String toString() {
		return "PayParams" + JSON.toJSONString(this);
	}
}
