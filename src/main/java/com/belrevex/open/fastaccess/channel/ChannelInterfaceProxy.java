/*
 * Wraps a channel-specific AbstractChannelInterfaceImpl and forwards ChannelInterface calls to it,
 * adding logging, guards and reporting around them. Callers may use executeMethod, which routes a
 * method name to the matching call, mostly on the activity's UI thread. Login and pay pass through
 * checks (initialised, cool-down, pay switch, callbackInfo length) before reaching actualImpl, and
 * a pay can also start a socket client that pushes server-side charge orders back to the
 * registered server pay callback. Lifecycle hooks keep the shared flags pause, stop and
 * pressHomekey, which a home-key receiver and a scheduler use to report shutdowns and which
 * onResume uses to replay a login deferred while in background. Subclasses supply the network
 * check, initialisation and BI sending.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.fastaccess.socketclient.HClient;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.statistics.StatisticsUtil;
import com.belrevex.open.fastaccess.channel.temp.BackgroundLogin;
import com.belrevex.open.fastaccess.channel.util.AppUtils;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.open.fastaccess.channel.util.RsaUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.open.fastaccess.channel.util.ThrowableUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.sdk.common.RStrings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Abstract: subclasses implement checkNetworkAndInit, checkNetInit and sendBIData. Every other
 * interface call ends in actualImpl, which owns the callbacks, init state and login phase that
 * this class reads and writes.
 */
public abstract class ChannelInterfaceProxy implements ChannelInterface {

	/**
	 * The single-thread scheduler created here runs only the delayed checks posted by the home-key
	 * receiver, so those checks run one at a time in submission order.
	 */
	public ChannelInterfaceProxy(AbstractChannelInterfaceImpl actualImpl) {
		this.actualImpl = actualImpl;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setName("channelInterfaceProxy_scheduled");
				return t;
			}
		});
	}
	
	@Override
	public void onCreate(Context context) {
		LogUtil.d("ChannelInterfaceProxy onCreate");
	}

	/**
	 * Delegate for every channel call; this class also writes its callback fields (initCallback,
	 * loginCallback, payCallback, loginCallback2) so replies pass through proxy wrappers.
	 */
	AbstractChannelInterfaceImpl actualImpl;

	/**
	 * Replaced in setUserExtData only by a non-empty ZONE_ID value, so an empty or missing key
	 * keeps the previous zone.
	 */
	String ZONE_ID = "";//区服的id;
	/**
	 * Overwritten on every setUserExtData call, taking null when the map has no ROLE_ID.
	 */
	String ROLE_ID = "";//角色ID

	/**
	 * When true, proxyPay rejects every pay request with the pay-closed message, right after the
	 * init check.
	 */
	boolean payClose;
	/**
	 * 是否已经暂停(被挂起)，或者处于后台隐藏状态
	 */
	volatile boolean pause;
	
	/**
	 * 是否已经完全停止见面了
	 */
	static volatile boolean stop;

	/**
	 * Stores into a static field, so the runner is shared by every proxy instance and by the
	 * static runGlThread.
	 */
	@Override
	public void setGLRunner(HandlerThreadRunner glRunner) {
		this.glRunner = glRunner;
	}

	private static HandlerThreadRunner glRunner;

	/**
	 * 向GL线程发送runnable中的任务
	 * 
	 * @param runnable
	 */
	public static void runGlThread(Runnable runnable) {
		// Without a runner the task runs at once on the calling thread, so callers can't count on
		// GL-thread execution before setGLRunner.
		if (glRunner != null) {
			glRunner.runOnThread(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * The first four names are answered synchronously on the caller's thread and return a value.
	 * Every other name needs pars1 to be an Activity (otherwise null is returned and nothing runs)
	 * and is posted to that activity's UI thread, with null returned before the posted call runs.
	 * An unknown name in the posted branch does nothing. Parameters are cast to each target's
	 * types, so a wrong type surfaces as a ClassCastException on the UI thread.
	 */
	@Override
	public Object executeMethod(final String method, final Object pars1, final Object pars2, final Object pars3,
			final Object pars4) {
		if (method.equals("getBalance")) {
			return getBalance();
		}
		// The codes map is returned as a JSON string instead of the map itself.
		if (method.equals("getSpecialFunctionCodes")) {
			Map<Integer, String> map = getSpecialFunctionCodes();
			String jsonString = JSON.toJSONString(map);
			LogUtil.d("jsonString=" + jsonString);
			return jsonString;
		}
		if (method.equals("getSupportLanguages")) {
			return getSupportLanguages((Activity) pars1);
		}
		if (method.equals("switchLanguage")) {
			return switchLanguage((Activity) pars1, (String) pars2);
		}
		if (!(pars1 instanceof Activity)) {
			return null;
		}
		((Activity) pars1).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (method.equals("applicationInit")) {
					applicationInit((Context) pars1, (InitCallback) pars2, (LoginCallback) pars3, (PayCallback) pars4);
				} else if (method.equals("login")) {
					login((Context) pars1, pars2);
				} else if (method.equals("pay")) {
					pay((Context) pars1, (String) pars2, (Integer) pars3, (String) pars4);
				} else if (method.equals("logout")) {
					logout((Context) pars1, pars2);
				} else if (method.equals("exit")) {
					exit((Context) pars1, pars2, (ExitCallback) pars3);
				} else if (method.equals("switch")) {
					switchAccount((Context) pars1);
				} else if (method.equals("accountManage")) {
					accountManage((Context) pars1, pars2);
				} else if (method.equals("setUserExtData")) {
					setUserExtData((Context) pars1, (String) pars2);
				} else if (method.equals("getServerList")) {
					getServerList((Context) pars1, (String) pars2, (GetServerListCallback) pars3);
				} else if (method.equals("selectServer")) {
					selectServer((Context) pars1, (String) pars2, (SelectServerCallback) pars3);
				} else if (method.equals("sendBIData")) {
					getBiInterface((Context) pars1).sendBIData((String) pars2, (String) pars3, (SendBICallback) pars4);
				} else if (method.equals("invokeSpecialFunction")) {
					// pars3 must be an ArrayList; its elements become the varargs of
					// invokeSpecialFunction in list order.
					Integer funCode = (Integer) pars2;
					ArrayList<Object> list = (ArrayList<Object>) pars3;
					invokeSpecialFunction(funCode, list.toArray());
				} else if (method.equals("getProductInfo")) {
					getProductInfo((List) pars2, (ProductCallback) pars3);
				} else if (method.equals("payWithParams")) {
					pay((Context) pars1, (PayParams) pars2, (PayCallback) pars3);
				} else if (method.equals("reportData")) {
					reportData((String) pars2, (TreeMap<String, String>) pars3);
				} else if (method.equals("facebookShare")) {
					Integer type = (Integer) pars2;
					LogUtil.i("facebookShare cocos type=" + type);

					// The numeric type from the caller is mapped to the share type enum before
					// forwarding.
					final FacebookShareType facebookShareType = FacebookShareType.valueOfType(type);
					facebookShare(facebookShareType, (String) pars3, (FacebookShareCallback) pars4);
				}
			}
		});
		return null;
	}

	@Override
	public void applicationInit(Context context) {

	}

	/**
	 * Installs proxy wrappers for the init, login and pay callbacks on actualImpl before
	 * checkNetworkAndInit, so replies triggered during initialisation already go through the
	 * wrappers.
	 */
	@Deprecated
	@Override
	public void applicationInit(final Context context, InitCallback initCallback, LoginCallback loginCallback,
			PayCallback payCallback) {
		LogUtil.d("applicationInit");
		actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
		actualImpl.loginCallback = new LoginCallbackProxy(loginCallback);
		actualImpl.payCallback = new PayCallbackProxy(context, payCallback);
		checkNetworkAndInit(context);
	}

	/**
	 * Same as the four-argument form, but it leaves actualImpl.loginCallback untouched and builds
	 * the pay wrapper without a context.
	 */
	@Deprecated
	@Override
	public void applicationInit(final Context context, InitCallback initCallback, PayCallback payCallback) {
		LogUtil.d("applicationInit");
		actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
		actualImpl.payCallback = new PayCallbackProxy(payCallback);
		checkNetworkAndInit(context);
	}

	/**
	 * AppUtils is initialised first, and only the init callback is wrapped; login and pay
	 * callbacks come later through setLoginCallback and the PayParams pay.
	 */
	@Override
	public void onCreate(Context context, final InitCallback initCallback) {
		LogUtil.d("onCreate + InitCallback");
		AppUtils.init(context);

		actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);

		checkNetworkAndInit(context);
	}

	protected abstract void checkNetworkAndInit(Context context);

	protected abstract void checkNetInit(Context context);

	@Override
	public void applicationDestroy(Context context) {
		LogUtil.d("applicationDestroy");
		actualImpl.applicationDestroy(context);
	}


	/**
	 * Holds a login requested while the app was stopped after a home-key press; onResume replays
	 * it and then resets it.
	 */
	private BackgroundLogin backgroundLogin = new BackgroundLogin();

	/**
	 * With loginCd at zero, the cd1 check in login rejects only when the clock reads earlier than
	 * the last recorded login time.
	 */
	private static final long loginCd = 0L;
	private long lastLoginTime;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Guarded by synchronized (this) in doPreOnCreate, so the home-key receiver is registered at
	 * most once per proxy.
	 */
	private boolean registerApplication = false;

	/**
	 * Each exit path raises actualImpl.loginPhase with a reason tag, and the finally block always
	 * reports the final phase plus classField on the login_page action, early returns included.
	 * Checks run in this order: background deferral, init, the loginCd cool-down, then
	 * LoginControlUtil; actualImpl.login runs only after all of them pass.
	 */
	@Override
	public void login(Context context, Object customParam, OnMaintenanceCallback onMaintenanceCalback) {
		LogUtil.d("login");
		try {
			actualImpl.loginPhase = 0;

			// Both static flags are set only after onStop and a home or recent-apps broadcast. The
			// request is parked in backgroundLogin, and the caller gets a failure with desc
			// "stop".
			if (stop && pressHomekey) {
				actualImpl.increaseLoginPhase("stopOrPressHomekey");
				backgroundLogin.setBackgroundLogin(true);
				backgroundLogin.setContext(context);
				backgroundLogin.setParam(customParam);
				backgroundLogin.setOnMaintenanceCallback(onMaintenanceCalback);
				LogUtil.d("stop_and_pressHomekey,后台状态不调用登录接口");
				noticeLoginFail("stop");
				return;
			}

			long curTime = System.currentTimeMillis();

			if (!actualImpl.isInit()) {
				actualImpl.increaseLoginPhase("notInit");

				Toast.makeText(context, RStrings.get("Key_Not_Init"), Toast.LENGTH_SHORT).show();
				LogUtil.e("fastaccess","sdk未初始化，不能调用登陆");
				noticeLoginFail("not init");
				return;
			}


			if (curTime < lastLoginTime + loginCd) {
				actualImpl.increaseLoginPhase("cd1");

				Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
				noticeLoginFail("cd1");
				return;
			}
			// The time is stored before LoginControlUtil.check, so a cd2 rejection still counts as
			// the latest attempt for the next cd1 check.
			lastLoginTime = curTime;
			if (!LoginControlUtil.check()) {
				actualImpl.increaseLoginPhase("cd2");

				Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
				noticeLoginFail("cd2");
				return;
			}
			actualImpl.increaseLoginPhase("proxyLogin");

			actualImpl.lastLoginTime = curTime;
			actualImpl.login(context, customParam,onMaintenanceCalback);
		} finally {
			EquipmentDataSender.send(UserExtDataKeys.Action.login_page, actualImpl.loginPhase+"_"+ actualImpl.classField);
		}

	}

	/**
	 * 调用登陆失败
	 */
	private void noticeLoginFail(String desc){
		// Failures reach only the callback set by setLoginCallback; with none set they are dropped
		// silently.
		if (actualImpl.loginCallback2 != null) {
			actualImpl.loginCallback2.onLoginFailed(desc);
		}
	}

	@Override
	public void setLoginCallback(
			com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
		LogUtil.d("setLoginCallback");
		// The wrapper replaces any earlier callback; noticeLoginFail and the channel login then
		// report through it.
		actualImpl.loginCallback2 = new com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy(loginCallback);
	}

	@Override
	public void login(Context context, Object customParam) {
		login(context, customParam, null);
	}

	@Override
	public void logout(Context context, Object customerParam) {
		LogUtil.d("logout");
		actualImpl.logout(context, customerParam);
	}

	@Override
	public void exit(Context context, Object customParam, ExitCallback exitCallback) {
		LogUtil.d("exit");
		// The callback is wrapped before the exit report, and the report picks
		// exit_manual_notLogin when no login response is stored.
		exitCallback = new ExitCallbackProxy(context, exitCallback);
		if(null == AbstractChannelInterfaceImpl.userLoginResponse) {
			EquipmentDataSender.send(UserExtDataKeys.Action.exit_manual_notLogin);
		}else {
			EquipmentDataSender.send(UserExtDataKeys.Action.exit_manual);
		}
		actualImpl.exit(context, customParam, exitCallback);
		// Runs right after actualImpl.exit returns, not from the exit callback.
		StatisticsUtil.onKillProcess(context);
	}

	@Override
	public void exit() {
		LogUtil.d("exit");
		actualImpl.exit();
	}

	@Override
	public void accountManage(Context context, Object customParam) {
		LogUtil.d("accountManage");
		actualImpl.accountManage(context, customParam);
	}

	@Override
	public boolean hasAccountManage() {
		return actualImpl.hasAccountManage();
	}

	@Override
	public void community(Context context, Object customParam) {
		LogUtil.d("community");
		actualImpl.community(context, customParam);
	}

	@Override
	public boolean hasCommunity() {

		return actualImpl.hasCommunity();
	}

	@Override
	public void customerService(Context context) {

		LogUtil.d("customerService");
		actualImpl.customerService(context);
	}

	@Override
	public boolean hasCustomerService() {
		LogUtil.d("hasCustomerService");
		return actualImpl.hasCustomerService();
	}

	@Override
	public void switchAccount(Context context) {
		LogUtil.d("switchAccount");
		actualImpl.switchAccount(context);
	}

	@Override
	public void pay(Context context, String itemName, Integer amount, String callBackInfo) {
		// Forwards with a null user id, which the legacy branch in proxyPay later treats as the
		// no-user overload.
		pay(context, null, itemName, amount, callBackInfo);
	}

	@Override
	public void pay(Context context, String userId, String itemName, Integer amount, String callBackInfo) {
		LogUtil.d("pay");

		PayParams payParams = new PayParams();
		payParams.setItemName(itemName);
		payParams.setAmount(amount);
		payParams.setCallbackInfo(callBackInfo);
		// The user id travels in the extend params under USER_ID_KEY so proxyPay can recover it
		// for the older channel call.
		payParams.addExtendParam("USER_ID_KEY", userId);
		proxyPay(context, payParams, false);

	}

	@Override
	public void pay(Context context, PayParams payParams, PayCallback payCallback) {
		LogUtil.d("pay_new " + JSON.toJSONString(payParams));
		// Wrapping the callback here, before proxyPay, means every early rejection below also
		// reaches this caller's callback; the older pay overloads instead use whatever payCallback
		// was last installed.
		actualImpl.payCallback = new PayCallbackProxy(context, payParams, payCallback);
		proxyPay(context, payParams, true);
	}

	/**
	 * Minimum gap between accepted pay calls, in milliseconds. With a pay accepted at t=0, one at
	 * t=3000 is rejected (3000 < 0+5000) and one at t=5000 goes through.
	 */
	private static final long payCd = 5000L;
	private long lastPayTime;

	/**
	 * A callbackInfo longer than this many characters, e.g. 201, is rejected with an empty failure
	 * message; null passes.
	 */
	private final int MAX_CALLBACKINFO_LENGTH = 200;

	/**
	 * Rejections run in a fixed order (not initialised, pay closed, callbackInfo too long,
	 * cool-down). Each one shows a toast and calls actualImpl.payCallback.onFail, so that callback
	 * must already be set. Only a request that passes every check updates lastPayTime.
	 */
	private void proxyPay(final Context context, PayParams payParams, boolean isNewPay) {

		if (!actualImpl.isInit()) {
			String msg = RStrings.get("Key_Not_Init");
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			actualImpl.payCallback.onFail(msg);
			LogUtil.e("sdk未初始化，不能调用支付");
			return;
		}
		if (payClose) {
			String msg = RStrings.get("Key_Pay_Close");
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			actualImpl.payCallback.onFail(msg);
			return;
		}
		if (payParams.getCallbackInfo() != null && payParams.getCallbackInfo().length() > MAX_CALLBACKINFO_LENGTH) {
			Toast.makeText(context,
					String.format(RStrings.get("Key_Callback_Length"), Integer.valueOf(MAX_CALLBACKINFO_LENGTH)),
					Toast.LENGTH_SHORT).show();
			actualImpl.payCallback.onFail("");
			return;
		}
		//组装 #"&/?$^*:)\\<>,|%+ 补充需要转义的特殊字符，来防止itemName出现一些报错问题
		String itemName = payParams.getItemName();

		// When the name holds any character from the pattern, each symbol in fbsArr gets a
		// backslash in front. The backslash comes first so backslashes added for later symbols
		// aren't escaped again: "A&B" is unchanged by the first pass and becomes "A\&B" after the
		// & pass.
		if(!TextUtils.isEmpty(payParams.getItemName()) && Pattern.matches(".*[#\"&/?$^*:)\\\\<>,|%+].*", itemName)){
			String[] fbsArr = { "\\", "#","\u201c", "&", "/", "?", "$", "^", "*", ":", "(", ")", "<", ">", ",", "|", "%", "+"  };
			for (String s: fbsArr) {
				itemName = itemName.replace(s, "\\" + s);
			}
			payParams.setItemName(itemName);
		}

		long curTime = System.currentTimeMillis();

		// Rejected calls don't touch lastPayTime, so tapping repeatedly doesn't extend the wait.
		if (curTime >= lastPayTime + payCd) {
			lastPayTime = curTime;

			try {
				// A failure of RsaUtil.changeTestPay is swallowed, and the unchanged params are
				// used.
				try {
					payParams = RsaUtil.changeTestPay(context, payParams, actualImpl);
				} catch (Throwable e) {
				}

				LogUtil.d(payParams.toString());

				// Unboxing throws if the amount is null, and the outer catch turns that into a pay
				// failure.
				int amount = payParams.getAmount();

				// 支付
				actualImpl.pay(context, payParams,actualImpl.payCallback);
				AnalyseSysUtil.getInstance().track(context, "start_pay", payParams, "", "");
				// Requests from the older overloads are also passed to the matching older channel
				// pay. The overload is chosen by whether a user id was stored.
				if (!isNewPay) {
					String userId = payParams.getExtendParam("USER_ID_KEY");
					if (userId == null) {
						actualImpl.pay(context, payParams.getItemName(), Integer.valueOf(amount),
								payParams.getCallbackInfo());
					} else {
						actualImpl.pay(context, userId, payParams.getItemName(), Integer.valueOf(amount),
								payParams.getCallbackInfo());
					}
				}

				// Runs after the channel pay call so the server-notify client can start for the
				// logged-in user.
				initServerPayCallback();

			} catch (Exception e) {
				Log.e("fastaccess","changeTestAmount failed", e);
				// Any exception from the pay steps ends as onFail carrying the exception message.
				actualImpl.payCallback.onFail("支付出现异常,msg:" + e.getMessage()); // 进入支付通道通知失败
			}
		} else {
			Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
			actualImpl.payCallback.onFail(RStrings.get("Key_Opt_Freq")); // 快速点击，通知支付失败
		}

	}

	/**
	 * Written on the worker thread started below and read on the pay caller's thread, hence
	 * volatile.
	 */
	private volatile HClient hClient;

	/**
	 * Starts the push client only when a server pay callback is registered. initConfigResponse is
	 * parsed twice: its value field holds a JSON string whose clientNotifyServer entry must be
	 * host:port. For example, "host:9000" splits into two parts, and any other count of
	 * colon-separated parts skips the client. Parse errors are logged and otherwise ignored.
	 */
	private void initServerPayCallback() {
		if(actualImpl.getServerPayCallback()!=null) {
			try {
				String res= JSON.parseObject(AbstractChannelInterfaceImpl.initConfigResponse).getString("value");
				JSONObject dynamicConfig = JSON.parseObject(res);
				String clientNotifyServer = dynamicConfig.getString("clientNotifyServer");
				if(clientNotifyServer!=null) {
					String[] hostAndPort = clientNotifyServer.split(":");
					if(hostAndPort.length == 2) {
						// A client logged in as a different uid is stopped so a new one can be
						// made for the current user.
						if(isSwitchAccount()) {
							hClient.stop();
						}
						// A new client starts only when none exists or the old one has stopped, so
						// a running client for the same user is reused across pays.
						if (hClient == null || hClient.isStop()) {
							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String className = "com.belrevex.fataccess.socketcommon.vo.LoginData";
										// LoginData is built through its no-argument constructor,
										// found by class name, then filled from the stored login
										// response and the product id.
										Class<?> c = Class.forName(className);
										Constructor constructor = c.getConstructor();
										LoginData loginData = (LoginData) constructor.newInstance();
										loginData.setUid(AbstractChannelInterfaceImpl.userLoginResponse.getUid());
										loginData.setAccessToken(AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
										loginData.setChannel(AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
										loginData.setChannelUid(AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
										loginData.setProductId(FastSdk.getChannelInfo().getProductId());
										// The duration passed here is five minutes, 300000 ms.
										hClient = new HClient(hostAndPort[0], Integer.parseInt(hostAndPort[1]), loginData, TimeUnit.MINUTES.toMillis(5),new NofityCallback() {
											@Override
											public void callback(final ChargeOrder chargeOrder) {
												LogUtil.d("ServerPayCallback:"+(actualImpl.getServerPayCallback()!=null));
												// The flag is set for every pushed order, even when
												// no server pay callback is registered at that
												// moment.
												actualImpl.serverPayCallbackFlag = true;
												if (actualImpl.getServerPayCallback() != null) {
													// The order is serialised to JSON and delivered
													// through commonHandler rather than on the socket
													// thread.
													actualImpl.commonHandler.post(new Runnable() {
														@Override
														public void run() {
															actualImpl.getServerPayCallback().callback(JSON.toJSONString(chargeOrder));
														}
													});
												}
											}
										});
										// The client is initialised, then connected; an exception
										// here or while building the client is only logged as a
										// warning.
										hClient.doInit();
										hClient.connect();
									} catch (Exception e) {
										LogUtil.w(e.getMessage());
									}
								}
							});
							thread.setName("initServerPayCallback");
							thread.start();
						}
					}
				}

			} catch (Exception e) {
				Log.w("fastaccess","initServerPayCallbackFailed", e);
			}
		}

	}

	/**
	 * True only when a client with login data exists and its uid differs from the current login
	 * response uid; Long.equals compares values, not identity.
	 */
	private boolean isSwitchAccount() {
		if(hClient != null && hClient.getLoginData()!=null) {
			Long uid = hClient.getLoginData().getUid();
			if(!uid.equals(AbstractChannelInterfaceImpl.userLoginResponse.getUid())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult");
		actualImpl.onActivityResult(context, requestCode, resultCode, data);
	}

	/**
	 * API level of Android 13, compared against SDK_INT so the receiver flag is used only where it
	 * exists.
	 */
	private static final int TIRAMISU = 33;

	/**
	 * Makes context the current one, runs the channel onCreate and submits package info (context
	 * must be an Activity). It then registers the home-key receiver on the application context, so
	 * the receiver outlives this activity.
	 */
	protected void doPreOnCreate(Context context) {

		actualImpl.setCurrentContext(context);
		actualImpl.onCreate(context);
		submitPackageInfo((Activity) context, actualImpl.buildPackageInfo);
		synchronized (this) {
			if (!registerApplication) {
				registerApplication = true;
				try {
					// Android 13 起动态注册广播需指定导出标志
					if (Build.VERSION.SDK_INT >= TIRAMISU) {
						// Screen-off is added to the filter only on this branch; older versions
						// and the fallback listen to close-system-dialogs alone.
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
						filter.addAction(Intent.ACTION_SCREEN_OFF);
						// The not-exported flag value is read from Context by reflection; if the
						// lookup or registration throws, the catch registers without flags.
						Field RECEIVER_NOT_EXPORTED = Context.class.getField("RECEIVER_NOT_EXPORTED");
						int value = RECEIVER_NOT_EXPORTED.getInt(null);
						context.getApplicationContext().registerReceiver(mHomeKeyEventReceiver,filter,value);
					}else {
						context.getApplicationContext().registerReceiver(mHomeKeyEventReceiver,
								new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					}
				}catch (Exception exception){
					context.getApplicationContext().registerReceiver(mHomeKeyEventReceiver,
							new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				}
			}
		}
	}

	// -----------------------------------------------------------------
	// 标识杀进程的使用,分为按Home键,和force stop杀进程
	public static volatile boolean pressHomekey = false;

	/**
	 * Reset to 1 in onResume and decremented by the delayed check, so at most one stop report goes
	 * out per trip to the background.
	 */
	private volatile int sendStopMaxNum = 1;// 每次进入后台最多报送的主动关闭次数

	/**
	 * Starts true; onResume retries checkNetworkAndInit only when init hasn't happened and this
	 * has been set to false.
	 */
	boolean isNetworkOk = true;

	/**
	 * Sets pressHomekey on a home or recent-apps reason, then schedules a check that reports a
	 * shutdown if the app is still stopped. Broadcasts with any other reason, including a missing
	 * one, are only logged.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_LOCK = "lock";
		String SYSTEM_HOME_KEY_LONG = "recentapps";
		// 长按是recentapps,短按是homekey
		private List<String> keylist = new ArrayList<String>() {
			{
				add(SYSTEM_HOME_KEY);
				add(SYSTEM_LOCK);
			}
		};

		@Override
		public void onReceive(final Context context, Intent intent) {

			String action = intent.getAction();
			String reason = intent.getStringExtra(SYSTEM_REASON);

			LogUtil.i("onReceive action:" + action + ",reason:" + reason+","+context+","+intent.toString());
			// True for reason recentapps or homekey; every other reason leaves the flags alone.
			boolean homeStatus = SYSTEM_HOME_KEY_LONG.equals(reason) ?true:SYSTEM_HOME_KEY.equals(reason);
			if (homeStatus) {
				pressHomekey = true;
				LogUtil.i("pressHomekey backgroup");
				// 短按Home延迟2s,长按延迟20s后再检查是否已停止
				Long delay = SYSTEM_HOME_KEY.equals(reason)?2000L:20000L;
				scheduledExecutorService.schedule(new Runnable() {

					@Override
					public void run() {
                        // Without build package info, the check ends without reporting.
                        BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(context);
                        if(buildPackageInfo == null) return;
                        boolean huaweiChannel = buildPackageInfo.getPackageChannel().equals("huawei");

						// Skipped for packages whose channel equals the string tested above. It
						// reports only when both flags are still set after the delay, that is,
						// when onResume hasn't run since.
						if (!huaweiChannel && pressHomekey && stop && sendStopMaxNum > 0) {
							sendStopMaxNum--;
							// 主动下线上报
							if(null == AbstractChannelInterfaceImpl.userLoginResponse) {
                                EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop_notLogin);
							}else {
                                EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
                            }
						} else if (pressHomekey && stop && sendStopMaxNum == 0) {
							LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
						}

					}
				}, delay, TimeUnit.MILLISECONDS);

			}
		}
	};

	@Override
	public void onDestroy(Context context) {
		LogUtil.d("onDestroy");
		actualImpl.onDestroy(context);

		// The activity is removed from the manager after the channel onDestroy; context must be an
		// Activity here.
		if (actualImpl.manager != null) {
			actualImpl.manager.removeActivity((Activity) context);
		}

	}

	@Override
	public void onPause(Context context) {
		LogUtil.d("onPause");
		// pause is set before the delegate runs and is cleared again in onResume.
		pause = true;

		actualImpl.onPause(context);
		StatisticsUtil.onPause(context);
		XGPushVoidImpl.getInstance().onPause(context);
	}

	@Override
	public void onRestart(Context context) {
		LogUtil.d("onRestart");
		actualImpl.onRestart(context);
	}

	@Override
	public void onResume(Context context) {
		LogUtil.d("onResume");
		actualImpl.currentContext = context;

		// Clearing stop, pressHomekey and the stop budget first means a pending delayed check
		// finds the flags off and reports nothing. It also keeps the replayed login below from
		// being deferred again.
		pause = false;
		stop = false;
		pressHomekey = false;
		sendStopMaxNum = 1;
		PermissionUtil.onResume(context);
		//如果在渠道实现中初始化了，则不再重试执行初始化
		if (!actualImpl.isInit() && !isNetworkOk) {
			checkNetworkAndInit(context);
			return;
		}

		// The context saved from the deferred call is used, not the resuming one.
		if (backgroundLogin.isBackgroundLogin()) {
			login(backgroundLogin.getContext(), backgroundLogin.getParam(), backgroundLogin.getOnMaintenanceCallback());
			backgroundLogin.reset();
		}

		try {
			actualImpl.onResume(context);
			StatisticsUtil.onResume(context);
			XGPushVoidImpl.getInstance().onResume(context);
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	@Override
	public void onStop(Context context) {
		LogUtil.d("onStop");
		// A static flag, shared with the home-key check and the login deferral.
		stop = true;
		actualImpl.onStop(context);
		PermissionUtil.onStop(context);
	}

	@Override
	public void onStart(Context context) {
		LogUtil.d("onStart");
		try {
			actualImpl.onStart(context);
		} catch(Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
		LogUtil.d("onConfigurationChanged");
		actualImpl.onConfigurationChanged(context, newConfig);
	}

	/**
	 * 设置用户扩展信息
	 * @param context
	 * @param userExtData
	 */
	@Override
	public void setUserExtData(Context context, final Map<String, String> userExtData) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("setUserExtData");
				// A non-empty ZONE_ID also becomes the BI client id and zone id and is passed to
				// pushRegist; an empty one leaves all of them unchanged.
				String _ZONE_ID = userExtData.get("ZONE_ID");
				if (!Strings.isNullOrEmpty(_ZONE_ID)) {
					ZONE_ID = _ZONE_ID;
					ChannelInfo.BI_CLIENTID = _ZONE_ID;
					ChannelInfo.BI_ZONE_ID = _ZONE_ID;
					pushRegist(ZONE_ID);

				}
				ROLE_ID = userExtData.get("ROLE_ID");
				ChannelInfo.BI_ROLE_ID = ROLE_ID;
				// The channel receives the full map after the shared fields are updated.
				actualImpl.setUserExtData(context, userExtData);

				AnalyseSysUtil.getInstance().track(context, userExtData);
			}
		});

	}

	void pushRegist(String serverId) {

	}

	AtomicBoolean isInitedHeartbeatThread = new AtomicBoolean(false);

	public void setUserExtData(Context context, String json) {
		Map<String, String> userExtData = null;
		try {
			// A parse failure shows a toast and returns without touching any user data.
			userExtData = JSON.parseObject(json, Map.class);
		} catch (Exception e) {
			LogUtil.e("setUserExtData:json=" + json, e);
			Toast.makeText(context, RStrings.get("Key_Data_Json_Err"), Toast.LENGTH_LONG).show();
			return;
		}
		setUserExtData(context, userExtData);
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtil.d("onNewIntent");
		try {
			actualImpl.onNewIntent(intent);
			// Push handling uses the current context from actualImpl, not a parameter.
			XGPushVoidImpl.getInstance().onNewIntent(getCurrentContext(), intent);
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.d("onSaveInstanceState");
		actualImpl.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		LogUtil.d("onBackPressed");
		actualImpl.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.d("dispatchKeyEvent");
		return actualImpl.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.d("dispatchTouchEvent");
		return actualImpl.dispatchTouchEvent(ev);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.d("onRequestPermissionsResult");
		// PermissionUtil runs first and casts the current context to Activity; the channel then
		// receives the same result.
		PermissionUtil.onRequestPermissionsResult((Activity) getCurrentContext(), requestCode, permissions,
				grantResults);
		actualImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return actualImpl.getChannelInfo();
	}

	@Override
	public Context getCurrentContext() {
		return actualImpl.getCurrentContext();
	}

	@Override
	public ServerInfos getServerList(Context context, String urs) {
		LogUtil.d("getServerList");
		return actualImpl.getServerList(context, urs);
	}

	@Override
	public void getServerList(Context context, String urs, GetServerListCallback callback) {
		LogUtil.d("getServerList");
		actualImpl.getServerList(context, urs, callback);
	}

	@Override
	public boolean selectServer(Context context, String serverId) {
		LogUtil.d("selectServer");
		return actualImpl.selectServer(context, serverId);
	}

	@Override
	public void selectServer(Context context, String serverId, SelectServerCallback callback) {
		LogUtil.d("selectServer");
		actualImpl.selectServer(context, serverId, callback);
	}

	@Override
	public int getBalance() {
		return actualImpl.getBalance();
	}

	@Override
	public String getSdkVersion(Context context) {
		return actualImpl.getSdkVersion(context);
	}

	@Override
	public String getSdkVersion() {
		return actualImpl.getSdkVersion();
	}

	private PushInterface pushInterface;

	@Override
	public PushInterface getPushInterface(final Context context) {
		LogUtil.d("getPushInterface");
		// Built once and cached. The wrapper forwards to the push singleton, and
		// addLocalNotification returns -1 when the call throws.
		if (pushInterface == null) {
			pushInterface = new PushInterface() {
				@Override
				public void setPushCallback(PushCallbackInterface callback) {
					LogUtil.d("setPushCallback");
					XGPushVoidImpl.getInstance().setPushCallback(callback);
				}

				@Override
				public void clearLocalNotifications(Context context) {
					LogUtil.d("clearLocalNotifications");
					XGPushVoidImpl.getInstance().clearLocalNotifications(context);
				}

				@Override
				public long addLocalNotification(Context context, LocalMessage msg) {
					LogUtil.d("addLocalNotification");
					try {
						return XGPushVoidImpl.getInstance().addLocalNotification(context, msg);
					} catch (Exception e) {
						LogUtil.e("addLocalNotification", e);
						return -1;
					}
				}
			};
		}
		return pushInterface;
	}

	private BiInterface biInterface;

	@Override
	public BiInterface getBiInterface(final Context context) {
		LogUtil.d("getBiInterface");
		// Cached on first use, so the context captured then is used for every later sendBIData,
		// whatever context later callers pass.
		if (biInterface == null) {
			biInterface = new BiInterface() {
				@Override
				public void sendBIData(String metric, String jsonString, SendBICallback callback) {
					ChannelInterfaceProxy.this.sendBIData(context, metric, jsonString, callback);
				}
			};
		}
		return biInterface;
	}

	abstract void sendBIData(Context context, String metric, String jsonString, SendBICallback callback);



	/**
	 * The crash report app id comes from parms crashReportAppID, then from the build info's
	 * tripartite account key androidBuglyAppid, then a default. An empty value counts as missing
	 * at each step. Any exception during setup is only logged.
	 */
	protected void initBugly(final Context context) {
		LogUtil.d("initBugly_start");
		try {
			String crashReportAppID = null;
			if (AbstractChannelInterfaceImpl.parms != null) {
				crashReportAppID = AbstractChannelInterfaceImpl.parms.get("crashReportAppID");
			}
			if (Strings.isNullOrEmpty(crashReportAppID)){
				JSONObject jo=AbstractChannelInterfaceImpl.buildPackageInfo.getTripartitleAccount();
				if(jo!=null) {
					crashReportAppID =  jo.getString("androidBuglyAppid");
				}
			}
			if(Strings.isNullOrEmpty(crashReportAppID)) {
				//默认值
				crashReportAppID = "YOUR_BUGLY_APP_ID";
			}
			BuildPackageInfo buildPackageInfo=AbstractChannelInterfaceImpl.buildPackageInfo;
			final String channel = buildPackageInfo.getChannelInfo().getChannel();
			final Integer productId=buildPackageInfo.getProductId();
			// The second argument joins channel and product id; for example, channel abc and
			// product 12 give abc_12.
			BuglyDefaultImpl.getInstance().initCrashReport(context, channel+"_"+productId, crashReportAppID, buildPackageInfo.getBuglyDebug(), new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// uid stays 0 when no login response exists at crash time.
					Long uid = 0L;
					if(AbstractChannelInterfaceImpl.userLoginResponse != null) {
						uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
					}
					// 这里获取到堆栈信息,classField为最靠近sdk那行异常信息
					String classField = ThrowableUtil.toClassfiled(ex);
					EquipmentDataSender.send(UserExtDataKeys.Action.exit_crash, "productId=" + productId + ",uid=" + uid + ",channel=" + channel + ",classField" + classField);
				}
			});
			LogUtil.d("initBugly_end "+crashReportAppID);
		}catch (Exception e){
			LogUtil.e("initBugly ",e);
		}
	}

	@Override
	public String getMetaDataConfig(Context context, String key) {
		return actualImpl.getMetaDataConfig(context, key);
	}

	@Override
	public void setBindPhoneCallback(BindPhoneCallback callback) {
		LogUtil.d("setBindPhoneCallback");
		actualImpl.setBindPhoneCallback(callback);
	}

	@Override
	public void setServerPayCallback(ServerPayCallback serverPayCallback) {
		actualImpl.setServerPayCallback(serverPayCallback);
	}

	@Override
	public ServerPayCallback getServerPayCallback() {
		return actualImpl.getServerPayCallback();
	}

	@Override
	public Map<Integer, String> getSpecialFunctionCodes() {
		LogUtil.d("getSpecialFunctionCodes");
		return actualImpl.getSpecialFunctionCodes();
	}
	@Override
	public boolean hasFunctionCode(int funCode) {
		boolean result=actualImpl.hasFunctionCode(funCode);
		LogUtil.d("hasFunctionCode: funCode="+funCode+",result="+result);
		return result;
	}
	@Override
	public void invokeSpecialFunction(int functionCode, Object... params) {
		LogUtil.d("invokeSpecialFunction");
		actualImpl.invokeSpecialFunction(functionCode, params);
	}



	@Override
	public void getProductInfo(List<String> itemIds, ProductCallback productCallback) {
		LogUtil.d("getProductInfo");
		actualImpl.getProductInfo(itemIds, productCallback);
	}



	@Override
	public void reportData(String eventName, TreeMap<String, String> params) {
		LogUtil.d("reportData");
		actualImpl.reportData(eventName, params);
	}

	@Override
	public void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback) {
		LogUtil.d("facebookShare");
		actualImpl.facebookShare(type, path, callback);

	}

	@Override
	public void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback) {
		LogUtil.d("facebookShare");
		actualImpl.facebookShare(type, data, callback);
	}
	@Override
	public void supportShortterm(ThirdPayCallback callback){
		LogUtil.d("supportShortterm");
		actualImpl.supportShortterm(callback);
	}
	@Override
	public Map<String,String> getSupportLanguages(Activity activity) {
		LogUtil.d("getSupportLanguages");
		return actualImpl.getSupportLanguages(activity);
	}
	@Override
	public boolean switchLanguage(Activity activity,String languageKey) {
		LogUtil.d("switchLanguage languageKey="+languageKey);
		return actualImpl.switchLanguage(activity, languageKey);
	}

	/**
	 * 接口调用完成后回调的接口
	 *
	 */
	public interface ApplicationInitCallback {
		void execute();
	}

	/**
	 * 程序启动后第一次打开后，向后台提交用户的安装包信息
	 *
	 * @param context
	 * @param buildPackageInfo
	 */
	private void submitPackageInfo(final Activity context, BuildPackageInfo buildPackageInfo) {
		// Runs only on what SysUtil reports as the first open. The response and any error are only
		// logged, so a failed submit isn't retried here.
		if (SysUtil.isFirstOpen(context)) {
			try {
				Map<String, String> packageInfo = SysUtil.getPackageInfo(context);
				Map<String, String> params = new HashMap<String, String>();
				String requestUrl = buildPackageInfo.getAccessOpenApiUrl() + "/login/submitPackageInfo.hl";
				params.put("channelId", buildPackageInfo.getChannelInfo().getId() + "");
				params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
				params.put("udid", AccessHttpService.getDeviceId0(context, buildPackageInfo));
				// The package info map is sent as URL-encoded JSON inside the form params.
				params.put("packageInfo", URLEncoder.encode(JSON.toJSONString(packageInfo)));
				LogUtil.i("开始报送安装包信息", JSON.toJSONString(params));
				LogUtil.i("开始报送安装包信息", requestUrl);
				new HttpTask(context, new AsyncHttpResponse() {
					@Override
					public void getMsg(int status, String msg) {
						LogUtil.i("安装包报送成功 code：" + status + ", msg:" + msg);
					}
				}).setPost(true).setParams(params).setUrl(requestUrl).setShowProgressDialog(false).execute();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i("安装包报送失败 msg：" + e.getMessage());
			}
		}

	}

	/**
	 * A null callback means nothing happens. When initConfigResponse is valid JSON, its nested
	 * realNameChannelConfig decides: null or 0 gives notSupport, and 1 gives success without
	 * calling the channel. Any other number, e.g. 2, or a parse error falls through to the login
	 * check.
	 */
	@Override
	public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack,boolean needRealNameAuth ) {
		LogUtil.d("getRealNameAuth callBack :" + (callBack == null));
		if(null == callBack){
			return;
		}
		if(JSON.isValid(AbstractChannelInterfaceImpl.initConfigResponse)) {
			try {
				String res= JSON.parseObject(AbstractChannelInterfaceImpl.initConfigResponse).getString("value");
				JSONObject dynamicConfig = JSON.parseObject(res);
				Integer realNameChannelConfig = dynamicConfig.getInteger("realNameChannelConfig");
				if(null == realNameChannelConfig){
					callBack.notSupport();
					return;
				}else if(realNameChannelConfig == 1){
					callBack.onSuccess(true,null,null);
					return;
				}else if(realNameChannelConfig == 0 ){
					callBack.notSupport();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only a logged-in user reaches the channel query; otherwise the callback gets a
		// not-logged-in failure.
		if(AbstractChannelInterfaceImpl.userLoginResponse != null){
			actualImpl.getRealNameAuth(activity, callBack,needRealNameAuth);
		}else{
			callBack.onFail("未登录，请登陆后查询");
		}
	}
}
