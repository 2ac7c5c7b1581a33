/*
 * Declares everything the game calls on the SDK: init through applicationInit and onCreate, login
 * and logout, account, community and customer-service pages, payment, exit, server lists, push and
 * BI access, product info, sharing, languages and real-name checks. It also takes the host
 * activity's lifecycle, result, permission, key and touch events, which the game forwards as
 * ExampleGameActivity does. Results come back through callback objects. In the example, listeners
 * are set and onCreate is called before any button can start login, pay or exit.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 游戏调用sdk的唯一入口
 */
public interface ChannelInterface {

	String getSdkVersion();

	String getSdkVersion(Context context);

	void setGLRunner(HandlerThreadRunner glRunner);

	/**
	 * Takes a method name and up to four untyped arguments; the declaration fixes no meaning for
	 * them.
	 */
	Object executeMethod(String methodName, Object param1, Object param2, Object param3, Object param4);

	/**
	 * Separate from the PayCallback passed to pay; in the example run this listener reports the
	 * completed charge.
	 */
	void setServerPayCallback(ServerPayCallback serverPayCallback);

	ServerPayCallback getServerPayCallback();

	void applicationDestroy(Context applicationCtx);

	/**
	 * The deprecated overloads take their callbacks directly; applicationInit(Context) takes none.
	 */
	@Deprecated
	void applicationInit(Context applicationCtx, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

	@Deprecated
	void applicationInit(Context applicationCtx, InitCallback initCallback, PayCallback payCallback);

	void applicationInit(Context context);

	void onCreate(Context ctx);

	/**
	 * The callback receives onInitSuccess or onInitFail; the example calls this from its own
	 * onCreate.
	 */
	void onCreate(Context ctx, InitCallback initCallback);

	/**
	 * Takes callback.LoginCallback, not the deprecated LoginCallback of the same simple name in
	 * this package.
	 */
	void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

	void login(Context ctx, Object customParam);

	/**
	 * The third argument receives maintenance content as text through onMaintenance.
	 */
	void login(Context ctx, Object customParam, OnMaintenanceCallback onMaintenanceCalback);

	void logout(Context ctx, Object customParam);

	void accountManage(Context ctx, Object customParam);

	@Deprecated
	void switchAccount(Context ctx);

	/**
	 * hasAccountManage, hasCommunity and hasCustomerService are boolean queries paired with the
	 * calls of matching names.
	 */
	boolean hasAccountManage();

	boolean hasCommunity();

	void community(Context ctx, Object customParam);

	boolean hasCustomerService();

	void customerService(Context ctx);

	void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data);

	void onDestroy(Context ctx);

	void onPause(Context ctx);

	void onRestart(Context ctx);

	void onStart(Context ctx);

	void onResume(Context ctx);

	void onStop(Context ctx);

	void onConfigurationChanged(Context ctx, Configuration newConfig);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onBackPressed();

	/**
	 * Returns a boolean, like the Activity methods of the same names, whose result tells whether
	 * the event was consumed.
	 */
	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchTouchEvent(MotionEvent ev);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	/**
	 * The deprecated overloads pass item, amount and callback info as separate values; the
	 * PayParams form also takes a PayCallback for the result.
	 */
	@Deprecated
	void pay(Context ctx, String itemName, Integer amount, String callBackInfo);

	@Deprecated
	void pay(Context ctx, String userId, String itemName, Integer amount, String callBackInfo);

	void pay(Context ctx, PayParams payParams, PayCallback payCallback);

	void exit(Context ctx, Object customParam, ExitCallback exitCallback);

	void exit();

	void setUserExtData(Context context, Map<String, String> userExtData);

	ChannelInfo getChannelInfo();

	Context getCurrentContext();

	/**
	 * Server listing and server selection each come in two forms, one returning a result directly
	 * and one answering through a callback.
	 */
	ServerInfos getServerList(Context ctx, String version);

	void getServerList(Context ctx, String version, GetServerListCallback callback);

	boolean selectServer(Context ctx, String serverId);

	void selectServer(Context ctx, String serverId, SelectServerCallback callback);

	PushInterface getPushInterface(Context ctx);

	BiInterface getBiInterface(Context ctx);

	int getBalance();

	String getMetaDataConfig(Context ctx, String key);

	void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback);

	/**
	 * Special functions are keyed by integer codes; hasFunctionCode checks for a code, and
	 * invokeSpecialFunction passes any number of arguments with it.
	 */
	Map<Integer, String> getSpecialFunctionCodes();

	boolean hasFunctionCode(int functionCode);

	void invokeSpecialFunction(int functionCode, Object... args);

	void getProductInfo(List<String> itemIds, ProductCallback callback);

	void reportData(String eventName, TreeMap<String, String> params);

	void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback);

	void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback);

	void supportShortterm(ThirdPayCallback thirdPayCallback);

	Map<String, String> getSupportLanguages(Activity activity);

	boolean switchLanguage(Activity activity, String languageKey);

	void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean forceRealName);
}
