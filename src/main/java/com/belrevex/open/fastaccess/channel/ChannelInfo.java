/*
 * A serializable bean for one channel's settings (ids, names, package, extend info, init params,
 * BI channel and game id), plus static BI fields and switches shared across the process. Only the
 * instance fields travel with a serialized object. The static fields are read directly by senders:
 * EquipmentDataSender copies BI_MAP and the BI_* ids into each event and posts to BI_URL.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道信息，及初始化配置填写的BI公共字段和开关
 */
public class ChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is read by EquipmentDataSender for each event at send time.
	 */
	public static String BI_URL = "";
	public static JSONObject BI_COLLECTION;
	public static String BI_IP;
	public static String BI_GAME_ID;
	public static String BI_SNID;
	public static String BI_DATE;
	public static String BI_CLIENTID;
	public static String BI_ZONE_ID;
	public static String BI_ROLE_ID;
	/**
	 * EquipmentDataSender copies BI_MAP into every event and serializes BI_EXTRA to JSON under the
	 * key "extra".
	 */
	public static Map<String, String> BI_MAP = new HashMap<String, String>();
	public static Map<String, String> BI_EXTRA = new HashMap<String, String>();

	/**
	 * While HL_BI_SWITCH is false, EquipmentDataSender only logs events and sends nothing.
	 */
	public static boolean HL_BI_SWITCH = false;
	public static boolean HL_REYUN_SWITCH = false;
	public static boolean HL_BEAT_SWITCH = false;
	public static String HL_BEAT_PATH;
	public static long HL_BEAT_TIME;

	/**
	 * id is an Integer and may be null; AccessHttpService builds the channelId header from it with
	 * String.valueOf, giving "null" when it is unset.
	 */
	private Integer id;
	private String channel;
	private Integer productId;
	private String packageName;
	private String channelName;
	private String extendInfo;
	private String biChannel;
	private String initParams;
	private String biGameId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getBiChannel() {
		return biChannel;
	}

	public void setBiChannel(String biChannel) {
		this.biChannel = biChannel;
	}

	public String getInitParams() {
		return initParams;
	}

	public void setInitParams(String initParams) {
		this.initParams = initParams;
	}

	public String getBiGameId() {
		return biGameId;
	}

	public void setBiGameId(String biGameId) {
		this.biGameId = biGameId;
	}
}
