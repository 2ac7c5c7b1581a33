/*
 * Singleton that opens the customer-service page from package info in a WebViewDialog. init stores
 * the info, and open prefers that stored info, falling back to the static package info of
 * AbstractChannelInterfaceImpl. When neither gives a non-empty URL, open only logs a warning.
 */
package com.belrevex.open.fastaccess.channel.customerservice;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.WebViewDialog;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;

/**
 * Default customer-service module, standing in for a third-party customer-service SDK (not part of this
 * project): opens the package's customer-service page (BuildPackageInfo.getCustomServiceApiUrl()) in a WebViewDialog.
 */
public class CustomerServiceVoidImpl {

	private static final CustomerServiceVoidImpl instance = new CustomerServiceVoidImpl();
	/**
	 * Null until init runs, and a later init with null makes open fall back again.
	 */
	private BuildPackageInfo buildPackageInfo;

	public static CustomerServiceVoidImpl getInterface() {
		return instance;
	}

	public void init(Context context, AbstractChannelInterfaceImpl impl, BuildPackageInfo info, Map<String, String> extra) {
		this.buildPackageInfo = info;
		LogUtil.d("customerService init: " + (info == null ? null : info.getCustomServiceApiUrl()));
	}

	public void open(Context context) {
		BuildPackageInfo info = buildPackageInfo != null ? buildPackageInfo : AbstractChannelInterfaceImpl.buildPackageInfo;
		String url = info == null ? null : info.getCustomServiceApiUrl();
		if (url == null || url.length() == 0) {
			LogUtil.w("customerService: no customServiceApiUrl");
			return;
		}
		// The URL is passed in as the dialog message, with a fixed title.
		new WebViewDialog.Builder(context).setMessage(url).setTitle("客服").create();
	}
}
