/*
 * Test channel that simulates store login, logout and pay on top of AbstractChannelInterfaceImpl.
 * Login opens FastAccessLoginActivity on the test-login address. Pay creates an order id, saves
 * the callback info and then only shows a toast, because the result is expected as a server
 * notice. Each forwarded Activity lifecycle call removes its own name from a set, so the login
 * screen can list the callbacks the game never forwarded.
 */
package com.belrevex.open.fastaccess.channel.impl.fastaccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.activity.FastAccessLoginActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 测试渠道 fastaccess：模拟商店渠道的登录、登出和支付
 */
public class FASTACCESSChannelInterfaceImpl extends AbstractChannelInterfaceImpl {

	/**
	 * Static handle set by every constructor call, so it points at the latest instance and is null
	 * until one is built.
	 */
	public static FASTACCESSChannelInterfaceImpl hcii;

	/**
	 * 游戏还没有转发给sdk的Activity生命周期方法，登录界面会列出来
	 */
	private final Set<String> notInvokedMethods = new LinkedHashSet<String>(Arrays.asList("onStart", "onResume",
			"onPause", "onStop", "onRestart", "onDestroy", "onNewIntent", "onActivityResult", "onSaveInstanceState",
			"onBackPressed", "onConfigurationChanged", "onRequestPermissionsResult"));

	public FASTACCESSChannelInterfaceImpl(BuildPackageInfo info) {
		super(info);
		hcii = this;
		// 支付结果来自充值服务器的通知
		useComplexServerPayCallback();
	}

	/**
	 * Returns the inherited loginCallback2, which logout also uses to report onLogout.
	 */
	public LoginCallback getLoginCallback() {
		return loginCallback2;
	}

	public BuildPackageInfo getBuildPackageInfo() {
		return buildPackageInfo;
	}

	/**
	 * Returns the live set, not a copy, so removals made by invoked() are visible to every holder.
	 */
	public Set<String> getNotInvokedMethods() {
		return notInvokedMethods;
	}

	/**
	 * Set.remove ignores names that are absent, so only the first call of each lifecycle method
	 * changes the set.
	 */
	private void invoked(String method) {
		notInvokedMethods.remove(method);
	}

	@Override
	public void applicationInit(Context context) {
		LogUtil.d(TAG, "fastaccess applicationInit");
		// initSuccess runs before the game's init callback, and the callback is skipped when none
		// was set.
		initSuccess();
		if (initCallback != null) {
			initCallback.onInitSuccess();
		}
	}

	@Override
	public void login(Context ctx, Object params) {
		// The context is recorded first, then the channel-login event is sent, then the activity
		// starts with the test-login URL and the product id as string extras.
		setCurrentContext(ctx);
		sendInvokeChannelLogin();
		Intent intent = new Intent(ctx, FastAccessLoginActivity.class);
		// The path is appended directly to the base address, so a base ending in a slash produces
		// a double slash.
		intent.putExtra("url", buildPackageInfo.getAccessOpenApiUrl() + "/login/testLogin.hl");
		intent.putExtra("productId", String.valueOf(buildPackageInfo.getProductId()));
		ctx.startActivity(intent);
	}

	@Override
	public void logout(Context ctx, Object params) {
		// The cached login result is cleared before the logout callback runs, so the callback sees
		// no logged-in user.
		userLoginResponse = null;
		loginCallback2.onLogout(params);
	}

	@Override
	public void pay(Context ctx, PayParams payParams, PayCallback payCallback) {
		setCurrentContext(ctx);
		// The order id is FA followed by the 32 hex digits of a random UUID with its dashes
		// removed, 34 characters in all.
		String orderId = "FA" + UUID.randomUUID().toString().replace("-", "");
		// This only saves the order with its params; the pay result is expected from the server
		// notice set up in the constructor, not from this call.
		saveCallbackInfo(ctx, orderId, payParams);
	}

	@Override
	protected void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams payParams) {
		LogUtil.d(TAG, "order saved, waiting for the charge notice: " + orderId);
		Toast.makeText(context, "订单已提交：" + orderId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public Map<String, String> getSupportLanguages(Activity context) {
		Map<String, String> languages = new LinkedHashMap<String, String>();
		languages.put("zh_CN", "简体中文");
		languages.put("en_US", "English");
		return languages;
	}

	/**
	 * 游戏自定义的ACTION，测试渠道弹框展示游戏传入的数据
	 */
	public static void showSetUserExtDataDialog(Context context, Map<String, String> userExtData) {
		// Shows the game's data as pretty-printed JSON in a dialog whose OK button only dismisses
		// it.
		new AlertDialog.Builder(context).setTitle("setUserExtData")
				.setMessage(JSON.toJSONString(userExtData, true)).setPositiveButton("OK", null).show();
	}

	@Override
	public void onStart(Context ctx) {
		// Each lifecycle override marks its name first and then delegates, so the name is removed
		// even if the superclass call throws.
		invoked("onStart");
		super.onStart(ctx);
	}

	@Override
	public void onResume(Context ctx) {
		invoked("onResume");
		super.onResume(ctx);
	}

	@Override
	public void onPause(Context ctx) {
		invoked("onPause");
		super.onPause(ctx);
	}

	@Override
	public void onStop(Context ctx) {
		invoked("onStop");
		super.onStop(ctx);
	}

	@Override
	public void onRestart(Context ctx) {
		invoked("onRestart");
		super.onRestart(ctx);
	}

	@Override
	public void onDestroy(Context ctx) {
		invoked("onDestroy");
		super.onDestroy(ctx);
	}

	@Override
	public void onNewIntent(Intent intent) {
		invoked("onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
		invoked("onActivityResult");
		super.onActivityResult(ctx, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		invoked("onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		invoked("onBackPressed");
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		invoked("onConfigurationChanged");
		super.onConfigurationChanged(ctx, newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		invoked("onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
