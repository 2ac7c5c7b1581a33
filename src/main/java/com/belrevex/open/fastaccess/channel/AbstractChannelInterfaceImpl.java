/*
 * Provides the default implementation of ChannelInterface that channel-specific subclasses extend,
 * holding the shared login, server, payment and user-data plumbing. getCurrentSingleton reads
 * channel_config.json from assets, builds the configured subclass by reflection and wraps it in a
 * single or union proxy. Login works in steps: a subclass fills channelUid, sessionId, nickName
 * and extendInfo, then calls validateSid, and doValidateResponse stores the result in the static
 * userLoginResponse. getServerList, selectServer, setUserExtData and getCallBackInfo read
 * userLoginResponse and the static buildPackageInfo, so they expect validation to have succeeded
 * first. Most lifecycle and feature methods are empty hooks for subclasses.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.sdk.common.Constants;
import com.belrevex.sdk.common.RStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
	public static final String TAG = "fastaccess";
	/**
	 * Parsed by openCustomerService as JSON whose "value" field is itself a JSON string carrying a
	 * "customerService" flag; static, so every instance shares it.
	 */
	protected static String initConfigResponse;
	/**
	 * Fetched lazily on the first setCurrentContext call; both exit methods skip it while it is
	 * still null.
	 */
	protected ActivityManager manager = null;
	
	@Deprecated
	protected LoginCallback loginCallback;
	/**
	 * Starts as a proxy built around null, so the field holds an object even before any login
	 * callback is supplied.
	 */
	protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback2 = new com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy(null);
	
	protected PayCallback payCallback;
	protected InitCallback initCallback;
	protected String loginVaildateUrl;
	
	/**
	 * Set by doValidateResponse after a successful validation and null until then; server, payment
	 * and user-data calls read it, several without a null check.
	 */
	public static UserLoginResponse userLoginResponse;
	/**
	 * Static and overwritten by every constructor call, so all instances read the configuration of
	 * the most recently constructed channel.
	 */
	public static BuildPackageInfo buildPackageInfo;
	protected String nickName;
	protected String sessionId;
	protected String channelUid;
	protected String extendInfo;
    /**
     * Becomes true only through initSuccess and is never reset here.
     */
    private boolean init = false;
    protected Context currentContext;
    protected String gameServerId;
    private long nextRequestUseTime = -1L;
    private int testTimes = 0;
    
    public static Map<String, String> parms;
	
    /**
     * Counts login stages; increaseLoginPhase bumps it and stores the latest stage label in
     * classField, replacing the previous label.
     */
    protected volatile int loginPhase = 0;
    protected String classField;
    protected long lastLoginTime;
    
    /**
     * Marks the stage where the channel's own login is about to be invoked, under the label
     * "realLogin".
     */
    protected void sendInvokeChannelLogin() {
    	increaseLoginPhase("realLogin");
    }
    protected void increaseLoginPhase(String classField) {
		loginPhase++;
		this.classField = classField;
	}
    /**
     * Reports the given stage label as a channel_callback action so the server can see which
     * callback fired.
     */
    protected void sendLoginCallbck(String classField) {
    	EquipmentDataSender.send(UserExtDataKeys.Action.channel_callback, classField);
    }

    @Override
    public String getSdkVersion() {
    	// Fixed string that does not depend on assets; the Context overload below reads the
    	// version from sdk_version.txt instead.
    	return "v2.7";
    }
    
    /**
     * 获取sdk渠道版本号
     *
     * @return sdk 渠道版本号
     */
    @Override
    public String getSdkVersion(Context context) {
        return getReadVersion(context);
    }

    /**
     * Only the first line of the asset counts. It is trimmed and upper-cased, and everything after
     * the first "V" is returned. A blank or empty file gives "unknown", and so does a read
     * failure.
     */
    private String getReadVersion(Context context) {
        String sdkversion = "";
        AssetManager assets = context.getAssets();
        InputStream stream = null;
        try {
            // 获得资源输入流
            stream = assets.open("sdk_version.txt");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
            // readLine returns null for an empty file, which counts as empty.
            String line = bufferedReader.readLine();
            line = line == null ? "" : line.trim();
            if (TextUtils.isEmpty(line)) {
                return "unknown";
            }
            // Example: "v2.7.1" becomes "V2.7.1" and then "2.7.1"; a line with no V, such as
            // "2.7", has index -1, so substring(0) keeps the whole "2.7".
            line = line.toUpperCase();
            int index = line.indexOf("V");
            sdkversion = line.substring(index + 1);
            LogUtil.d("sdk version:" + sdkversion);
        } catch (IOException e) {
            LogUtil.e("read sdk_version.txt exception:" + e.getMessage());
            sdkversion = "unknown";
        } finally {
            // Close errors are swallowed so they cannot replace a version that was already read.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sdkversion;
    }

   
	   
	@Override
    public void setGLRunner(HandlerThreadRunner glRunner) {
	}
	/**
	 * Default returns null for every method name; subclasses override it to expose extra
	 * operations.
	 */
	@Override
	public Object executeMethod(String methodName, Object param1,Object param2,Object param3,Object param4){
		return null;
	}  
	

    
	/**
	 * Writes info into the static buildPackageInfo before anything else, so even a null info is
	 * stored.
	 */
	public AbstractChannelInterfaceImpl(BuildPackageInfo info) {
		buildPackageInfo = info;
		if (buildPackageInfo == null) {
			return;
		}
	}
	
    protected ServerPayCallback serverPayCallback;
    /**
     * Set only by the final login overload; doValidateResponse uses it for the MAINTAINING code,
     * and when it is null the built-in dialog is shown instead.
     */
    protected OnMaintenanceCallback onMaintenanceCalback;

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        this.serverPayCallback = serverPayCallback;
    }

    protected volatile boolean serverPayCallbackFlag = false;
    /**
     * Wrapper that first reports success through payCallback, then forwards msg to the game's
     * serverPayCallback. Both fields are read at call time, so later reassignments take effect. A
     * failure inside payCallback is logged and does not stop the forward.
     */
    private ServerPayCallback complexServerPayCallback = new ServerPayCallback() {
		@Override
		public void callback(final String msg) {
			if(payCallback !=null){
				try {
					payCallback.onSuccess("");
				} catch (Exception e) {
					LogUtil.e("警告:payCallback.onSuccess调用失败",e);
				}
			}
			if (serverPayCallback != null) {
				serverPayCallback.callback(msg);
			}
		}
	};
	private boolean useComplexServerPayCallback = false;

	/**
	 * One-way switch for subclasses: once called, getServerPayCallback returns the wrapper for the
	 * rest of the object's life.
	 */
	protected void useComplexServerPayCallback(){
		this.useComplexServerPayCallback = true;
	}
	@Override
	public ServerPayCallback getServerPayCallback() {
		if(useComplexServerPayCallback){
			return complexServerPayCallback;
		}else {
			return serverPayCallback;
		}
	}

	protected Handler commonHandler;

    /**
     * Back-off delay chosen from testTimes: 0 or less gives 2000 ms, 1 gives 10000 ms, and 2 or
     * more gives 600000 ms (ten minutes).
     */
    private int getSleepTime() {
        if (testTimes <= 0) {
            return 1000 * 2;
        }

        if (testTimes <= 1) {
            return 1000 * 10;
        }

        return 1000 * 60 * 10;
    }

	@Override
	public void applicationDestroy(Context applicationCtx) {
		
	}
	
	@Override
	@Deprecated
	public void applicationInit(Context applicationCtx, InitCallback initCallback, LoginCallback loginCallback,
			PayCallback payCallback) {
	}
	@Override
	@Deprecated
	public void applicationInit(Context applicationCtx, InitCallback initCallback,PayCallback payCallback) {
		
	}
	@Override
	public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
	}
	
	@Override
	public void login(Context ctx,Object params) {
	}

	@Override
	public final void login(Context ctx, Object customParam, OnMaintenanceCallback onMaintenanceCalback) {
		this.onMaintenanceCalback=onMaintenanceCalback;
		login(ctx,customParam);
	}

	@Override
	public void logout(Context ctx,Object params) {
		
	}
	
	@Override
	public void accountManage(Context ctx,Object params){
		
	}
    @Override
    @Deprecated
	public void switchAccount(Context ctx) {
	}
    @Override
	public boolean hasAccountManage() {
		return false;
	}
	
	@Override
	public boolean hasCommunity() {
		return false;
	}

	@Override
	public void community(Context ctx,Object params) {
	}

	@Override
	public boolean hasCustomerService() {
		return false;
	}

	@Override
	public void customerService(Context ctx) {
		if (openCustomerService()) {
			CustomerServiceVoidImpl.getInterface().open(ctx);
		} else {
			LogUtil.d("customerService：产品上的客服功能关闭");
		}
	}
	
	/**
	 * Parses initConfigResponse twice: once for the outer object and once for its "value" string.
	 * It compares "customerService" with "true" ignoring case, so
	 * {"value":"{\"customerService\":\"TRUE\"}"} gives true. Any failure, such as a null response,
	 * a missing field or bad JSON, is swallowed and gives false.
	 */
	protected boolean openCustomerService() {
		try {
			String res = JSON.parseObject(initConfigResponse).getString("value");
			JSONObject obj = JSON.parseObject(res);
			return "true".equalsIgnoreCase(obj.getString("customerService"));
		} catch (Exception e) {
			
		}
		return false;
	}

	@Override
	public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onCreate(Context ctx) {
		// 初始化多语言
        String language = PreferencesUtils.getString(ctx, "hl_language");
        RStrings.init(language);
	}

	/**
	 * 设置当前用户操作的Context。基本所有都方法中都需要调用此方法
	 * @param ctx
	 */
	protected void setCurrentContext(Context ctx) {
		this.currentContext = ctx;
		if(manager == null){
			manager = ActivityManager.getActivityManager();
		}
		manager.putActivity((Activity)ctx);
	}
	@Override
	public void onDestroy(Context ctx) {
		
	}

	@Override
	public void onPause(Context ctx) {
		
	}

	@Override
	public void onRestart(Context ctx) {
		// Restarts the heartbeat that onStop stopped; ctx must be an Activity because of the cast.
		BiHeartImpl.getInterface().restartHeart((Activity)ctx);
	}

	@Override
	public void onStart(Context ctx) {
		
	}

	@Override
	public void onResume(Context ctx) {
		
	}

	@Override
	public void onStop(Context ctx) {
		BiHeartImpl.getInterface().stopHeart((Activity)ctx);
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		if (Configuration.ORIENTATION_UNDEFINED == newConfig.orientation) {
			
		}
	}

	@Override
	@Deprecated
	public void pay(Context ctx, String orderId, Integer price, String callBackInfo) {
		
	}

	@Override
	@Deprecated
	public void pay(Context ctx, String serverId,String orderId, Integer price, String callBackInfo) {
		
	}
	@Override
	public void pay(Context ctx,PayParams payParams,PayCallback payCallback) {
	}
	

	@Override
	public void exit(Context ctx,Object params,ExitCallback exitCallback) {
		if (exitCallback != null) {
			exitCallback.onExitSuccess("");
			if (this.manager != null) {
				this.manager.exit();
			}
		}
	}
	
	@Override
	public void exit() {
		if (this.manager != null) {
			this.manager.exit();
		}
	}
	

	   @Override
	   public void setUserExtData(final Context context, final Map<String, String> userExtData) {
	       buildPackageInfo.setUserExtData(userExtData);
	       LogUtil.d(TAG, "userExtData:" + JSON.toJSONString(userExtData));
	       String action = userExtData.get("ACTION");

	       if (context == null) {
	           LogUtil.w("setUserExtData context is null");
	           return;
	       }

	       if (Strings.isNullOrEmpty(action)) {
	           LogUtil.w("setUserExtData action is null");
	           return;
	       }

	       // 参数校验
	       if (!UserExtDataKeys.BASE_ATION_LIST.contains(action)) {
	           // 游戏自定义的ACTION只展示并上报，不做校验
	           FASTACCESSChannelInterfaceImpl.showSetUserExtDataDialog(context, userExtData);
	           // Example: "af_purchase", "level_af" and "fz_bonus" are shown but not reported,
	           // while "boss_kill" is reported.
	           if (!action.startsWith("af_") && !action.endsWith("_af") && !action.startsWith("fz_")) {
                   EquipmentDataSender.send(userExtData);
               }
               return;
           }

           // Defaults are written into the caller's own map, so the saveGameInfo request and the
           // setUserExtData0 hook both see the filled values.
           check(context, "ACTION", userExtData);
           check(context, "ROLE_ID", userExtData);
           check(context, "ROLE_NAME", userExtData);
           // A missing ROLE_LEVEL becomes "1"; a present non-numeric value such as "12a" only
           // triggers a toast and is kept as is.
           checkIsNumber(context, "ROLE_LEVEL", "1", userExtData);
           // Passing null as the default means a missing ZONE_ID is set to "1" and a toast is
           // shown, the same as the three-argument check.
           check(context, "ZONE_ID", null, userExtData);
           check(context, "ZONE_NAME", "1区", userExtData);
           checkIsNumber(context, "BALANCE", "0", userExtData);
           checkIsNumber(context, "VIP", "1", userExtData);
           check(context, "PARTY_NAME", "无帮派", userExtData);

           // 监听到 setUserExtData，设置游戏的服务器ID
           String zoneId = userExtData.get("ZONE_ID");
           // Only a non-empty zone replaces gameServerId, so an earlier value survives;
           // getCallBackInfo and getSaveCallbackExInfo embed it later.
           if (!TextUtils.isEmpty(zoneId)) {
               gameServerId = zoneId;
           }
           final String url = buildPackageInfo.getAccessOpenApiUrl() + "/login/saveGameInfo.hl?";
           // AccessHttpService.doGet returns the body directly, so the request runs on its own
           // thread rather than the caller's.
           new Thread("saveGameInfo") {
               public void run() {
                   try {
                       final Map<String, String> params = new HashMap<String, String>();
                       // userLoginResponse must already be set; if it is null, this throws, the
                       // catch below only logs, and setUserExtData0 is never called.
                       UrlUtil.putAndUrlEncode(params, "uid", userLoginResponse.getUid() + "");
                       UrlUtil.putAndUrlEncode(params, "productId", buildPackageInfo.getProductId() + "");
                       UrlUtil.putAndUrlEncode(params, "channelId", buildPackageInfo.getChannelInfo().getId() + "");
                       UrlUtil.putAndUrlEncode(params, "channel", buildPackageInfo.getChannelInfo().getChannel());
                       UrlUtil.putAndUrlEncode(params, "channelUid", userLoginResponse.getChannelUid());
                       UrlUtil.putAndUrlEncode(params, "accessToken", userLoginResponse.getAccessToken());
                       UrlUtil.putAndUrlEncode(params, "action", userExtData.get("ACTION"));
                       UrlUtil.putAndUrlEncode(params, "balance", userExtData.get("BALANCE"));
                       UrlUtil.putAndUrlEncode(params, "roleId", userExtData.get("ROLE_ID"));
                       UrlUtil.putAndUrlEncode(params, "roleName", userExtData.get("ROLE_NAME"));
                       UrlUtil.putAndUrlEncode(params, "roleLv", userExtData.get("ROLE_LEVEL"));
                       UrlUtil.putAndUrlEncode(params, "partyName", userExtData.get("PARTY_NAME"));
                       UrlUtil.putAndUrlEncode(params, "vip", userExtData.get("VIP"));
                       UrlUtil.putAndUrlEncode(params, "zoneId", userExtData.get("ZONE_ID"));
                       UrlUtil.putAndUrlEncode(params, "zoneName", userExtData.get("ZONE_NAME"));
                       UrlUtil.putAndUrlEncode(params, "appVersion", userExtData.get("APP_VERSION"));
                       UrlUtil.putAndUrlEncode(params, "appResVersion", userExtData.get("APP_RES_VERSION"));
                       // Copies the channel uid, app versions and role level into the shared
                       // static BI maps.
                       ChannelInfo.BI_MAP.put("genus", userLoginResponse.getChannelUid());
                       ChannelInfo.BI_EXTRA.put("app_version", userExtData.get("APP_VERSION"));
                       ChannelInfo.BI_EXTRA.put("app_res_version", userExtData.get("APP_RES_VERSION"));
                       ChannelInfo.BI_EXTRA.put("user_level", userExtData.get("ROLE_LEVEL"));

                       String curl = UrlUtil.getCompleteUrl(url, params);
                       curl = UrlUtil.addUUID(curl);
                       final String result = AccessHttpService.doGet(curl);
                       LogUtil.d("saveGameInfo:" + (TextUtils.isEmpty(result) ? "null" : result));

                       ((Activity) context).runOnUiThread(new Runnable() {
                           public void run() {
                               setUserExtData0(context, userExtData);
                               if (!TextUtils.isEmpty(result)) {
                                   if (result.endsWith("code:" + 5)) {// 如果是SERVER_ERROR错误则弹出toast
                                       Toast.makeText(context, RStrings.get("Key_Network_Error") + "code:" + 5, Toast.LENGTH_LONG).show();
                                   }
                               }
                           }
                       });
                   } catch (Exception e1) {
                       LogUtil.e(TAG, "saveGameInfo", e1);
                   }
               }
           }.start();
       }

	   /**
	    * Subclass hook, called on the UI thread after a built-in ACTION's save request finishes
	    * without throwing.
	    */
	   protected void setUserExtData0(Context context, Map<String, String> userExtData) {
	   }
	   /**
	    * Fills the default first, then only warns with a toast if the value is not all digits; the
	    * stored value is left unchanged.
	    */
	   protected void checkIsNumber(Context context, String key, String defaultValue, Map<String, String> userExtData) {
	       check(context, key, defaultValue, userExtData);
	       String value = userExtData.get(key);
	       if (!isNumeric(value)) {
	           Toast.makeText(context, "setUserExtData[" + key + "]必须为数字,当前值为:" + value, Toast.LENGTH_LONG).show();
	       }
	   }
	   /**
	    * 判断字符串是否全部由数字组成
	    */
	   public boolean isNumeric(String str) {
	       // Null or empty gives false. The loop scans from the last character down, so "-1" and
	       // "1.5" are false; Character.isDigit also accepts non-ASCII Unicode digits.
	       if (Strings.isNullOrEmpty(str)) {
	           return false;
	       }

	       for (int i = str.length(); --i >= 0; ) {
	           if (!Character.isDigit(str.charAt(i))) {
	               return false;
	           }
	       }
	       return true;
	   }

	   private void check(Context context, String key, Map<String, String> userExtData) {
	       check(context, key, null, userExtData);
	   }
	   /**
	    * Only a null value triggers, and an empty string passes untouched. A null default stores
	    * "1" and shows a toast; any other default is stored with only a log warning.
	    */
	   private void check(Context context, String key, String defaultValue, Map<String, String> userExtData) {
	       if (userExtData.get(key) == null) {
	           String msg = "setUserExtData[" + key + "]不能为空";
	           if (defaultValue == null) {
	               userExtData.put(key, "1");
	               Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	           } else {
	               LogUtil.w(TAG, msg);
	               userExtData.put(key, defaultValue);
	           }
	       }
	   }
    
	/**
	 * 验证sessionId
	 */
	@Deprecated
	protected ReturnValue<UserLoginResponse> validateSid(final Context ctx) {
		// Blocking variant: the GET runs on the calling thread. With no IResponse,
		// doValidateResponse only returns its result. Failures while building the URL or
		// requesting it come back as a SYSTEM_ERROR value carrying the exception message.
		try {
			final Context finalContext = ctx != null ? ctx:this.getCurrentContext();
			// channelUid, sessionId and nickName are URL-encoded; extendInfo is appended verbatim
			// and should start with "&".
			final String requestUrl = buildPackageInfo.getLoginValidateUrl() + String.format(
					"&channelUid=%s&sessionId=%s&nickName=%s", getChannelUid(), getSessionId(), getNickName())
					+ getExtendInfo();
			LogUtil.d(TAG, "validateSid请求url:" + buildPackageInfo.getLoginValidateUrl());
			final String response = AccessHttpService.doGet(requestUrl);
			return doValidateResponse(finalContext,response,null);
		}catch (Exception e) {
			LogUtil.e(TAG, "validateSid失败", e);
			ReturnValue<UserLoginResponse> returnValue = new ReturnValue<UserLoginResponse>();
			returnValue.setCode("SYSTEM_ERROR");
			returnValue.setGroup("SYSTEM_ERROR");
			returnValue.setDesc(e.getMessage());
			return returnValue;
		}
	}
	
	protected void validateSid(final Context ctx, final ILoginResponse callback) {
		// Delegates to the asynchronous IResponse overload. On success it tags crash reports with
		// the uid and passes on the UserLoginResponse; on failure only the description reaches the
		// caller.
		validateSid(ctx, new IResponse() {
			public void callback(ReturnValue<UserLoginResponse> returnValue) {
				UserLoginResponse response = returnValue.getValue();
				CrashSightUtils.setUserId(response.getUid() + "");
				callback.success(returnValue.getValue());
			}

			@Override
			public void failed(ReturnValue<UserLoginResponse> returnValue) {
				callback.fail(returnValue.getDesc());
			}
		});
	}

    @Deprecated
    protected void validateSid(Context ctx, IResponse iResponse) {
        // Reports the time since lastLoginTime as a login_channel event, for example "t=1500ms"
        // 1.5 s after login started. It then sends a signed GET with up to 3 retries; status is
        // only logged, and the body goes to doValidateResponse whatever the status.
        Context finalContext = ctx != null ? ctx : this.getCurrentContext();
        String loadUseTime = (System.currentTimeMillis() - lastLoginTime) +"ms";
        EquipmentDataSender.send(UserExtDataKeys.Action.login_channel, "t=" + loadUseTime);
        LogUtil.d("loginUseTime=" + loadUseTime);
        String site = buildPackageInfo.getLoginValidateUrl();
        String params = String.format("&channelUid=%s&sessionId=%s&nickName=%s", getChannelUid(), getSessionId(), getNickName()) + getExtendInfo();
        String requestUrl = site + params;
        LogUtil.d(TAG, "validateSid请求url:" + site);
        new HttpTask((Activity) finalContext, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String response) {
                LogUtil.d(TAG, "validateSid响应status=" + status);
                doValidateResponse(finalContext, response, iResponse);
            }
        }).setHeaders(AccessHttpService.setSignInfo(finalContext, new HashMap<String, String>())).setUrl(requestUrl).setRetiesTimes(3).executeOnHttpTaskExecutor();
    }

	/**
	 * Parses the envelope. On success it re-reads "value" as a UserLoginResponse, stores it in the
	 * static field and tags crash reports. Known error codes then get their UI, and finally
	 * iResponse is told the outcome. Any exception, including one thrown by iResponse.callback,
	 * lands in the catch and is reported as SYSTEM_ERROR, so failed can follow callback.
	 */
	private ReturnValue<UserLoginResponse> doValidateResponse(Context ctx,final String response,IResponse iResponse){
		try {
			LogUtil.d(TAG, "validateSid响应:" + response);
			ReturnValue<UserLoginResponse> returnValue = JSON.parseObject(response, ReturnValue.class);
			if (returnValue.isSuccess()) {
				UserLoginResponse userLoginResponse = JSON.parseObject(response).getObject("value",
						UserLoginResponse.class);
				AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
				returnValue.setValue(userLoginResponse);
				process3thPart(ctx);
			}
			String tag = buildPackageInfo.getChannelInfo().getChannel();
			if ("USER_VALIDATE_FAILED".equalsIgnoreCase(returnValue.getCode())) {
				// The toast text is prefixed with the channel name taken from the config.
				Toast.makeText(ctx, tag + RStrings.get("Key_Validate_Fail"), Toast.LENGTH_LONG).show();
			}
			if ("BIND_TRIAL_PLAY_ACCOUNT_CONFLICT".equalsIgnoreCase(returnValue.getCode())) {
				bindSelect();
			}
			if ("REGISTER_CLOSE".equalsIgnoreCase(returnValue.getCode())) {
				new AlertDialog.Builder(ctx).setTitle(RStrings.get("Key_Remind")).setMessage(returnValue.getDesc()).setPositiveButton(RStrings.get("Key_Confirm"), null).show();
			}
			// Maintenance goes to the game's callback when login(ctx, param, callback) supplied
			// one; otherwise the blocking default dialog is shown.
			if ("MAINTAINING".equalsIgnoreCase(returnValue.getCode())) {
				String content = returnValue.getDesc();
				if (this.onMaintenanceCalback != null) {
					this.onMaintenanceCalback.onMaintenance(content);
				} else {
					defaultMaintenance(ctx, content);
				}
			}
			if (iResponse != null) {
				if (returnValue.isSuccess()) {
					iResponse.callback(returnValue);
					// Customer service is initialised only after a successful login, and only when
					// the init config enables it.
					if (openCustomerService()) {
						CustomerServiceVoidImpl.getInterface().init(ctx, this, buildPackageInfo, null);
					} else {
						LogUtil.d("customerService：产品上的客服功能关闭");
					}
				} else {
					iResponse.failed(returnValue);
				}
			}
			return returnValue;
		} catch (Exception e) {
			LogUtil.e(TAG, "validateSid失败", e);
			ReturnValue<UserLoginResponse> returnValue = new ReturnValue<UserLoginResponse>();
			returnValue.setCode("SYSTEM_ERROR");
			returnValue.setGroup("SYSTEM_ERROR");
			returnValue.setDesc(e.getMessage());
			if (iResponse != null) {
				iResponse.failed(returnValue);
			}
			return returnValue;
		}
	}

	/**
	 * Hook for the trial-account bind conflict code; empty by default.
	 */
	protected void bindSelect() {

	}

	/**
	 * Shows a non-cancelable dialog whose only button sends the task back, finishes the activity,
	 * opens the home screen and kills the process. ctx must be an Activity.
	 */
	protected void defaultMaintenance(final Context ctx, String content) {
		LogUtil.i("defaultMaintenance:" + content);
		AlertDialog lockAlert = new AlertDialog.Builder(ctx).setTitle(RStrings.get("Key_Notice")).setMessage(content).setPositiveButton(RStrings.get("Key_Confirm"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Activity activity = (Activity) ctx;
				activity.moveTaskToBack(true);
				activity.finish();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).create();
		lockAlert.setCancelable(false);
		lockAlert.show();
	}
	
	/**
	 * Failures in tagging crash reports are only logged as warnings, so login validation carries
	 * on.
	 */
	private void process3thPart(Context ctx) {
		try {
			BuglyDefaultImpl.getInstance().setUserId(userLoginResponse.getUid() + "");
		} catch (Exception e) {
			// 可能没有依赖BuglyUtil
			LogUtil.w(TAG, "BuglyUtil.setUserId failed," + e.getMessage());
		}
	}

    private String getChannelUid() {
		// Encoded because the value is placed in a query string; extendInfo below is returned raw
		// and a null becomes "".
		return UrlUtil.encode(this.channelUid);
	}

	private String getExtendInfo() {
		return this.extendInfo == null ? "" : this.extendInfo;
	}

	/**
	 * nickName encoding
	 */
	private String getNickName() {
		return UrlUtil.encode(this.nickName);
	}

	private String getSessionId() {
		return UrlUtil.encode(this.sessionId);
	}

	/**
	 * Cached proxy; it stays null after a failed build, so the next getCurrentSingleton call tries
	 * again.
	 */
	private static ChannelInterface singleton;

	/**
	 * 获取sdk
	 * @param ctx
	 * @return
	 */
	public static synchronized ChannelInterface getCurrentSingleton(Context ctx) {
		if (null != singleton) {
			return singleton;
		}
		String configJson = null;
		try {
			InputStream is = ctx.getAssets().open("channel_config.json");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String temp = null;
			StringBuilder sb = new StringBuilder();
			while ((temp = bufferedReader.readLine()) != null) {
				sb.append(temp);
			}
			configJson = sb.toString();
			is.close();
			bufferedReader.close();
		} catch (Exception e) {
			// 如果没有channel_config.json文档，或者文档配置有问题，请用以下执行
			configJson = Constants.defaultJsonConfig;
		}
		BuildPackageInfo buildPackageInfo = null;
		try {
			buildPackageInfo = JSON.parseObject(configJson, BuildPackageInfo.class);
            singleton = getCurrentSingleton(buildPackageInfo, ctx);
            return singleton;
        } catch (Exception e) {
            LogUtil.e(TAG, "初始化hoolai sdk失败,读取或者解析channel_config.json出错", e);
			throw new RuntimeException("getCurrentSingleton failed", e);
        }
	}

	/**
	 * 获取当前sdk
	 *
	 * @param buildPackageInfo
	 */
	private static ChannelInterface getCurrentSingleton(BuildPackageInfo buildPackageInfo, Context applicationCtx) throws Exception {
        // The configured class needs a public constructor taking BuildPackageInfo, and it must
        // extend this class or the cast throws. isSingle picks the single or union proxy. The
        // catch rethrows unchanged.
        try {
            Class<?> c = Class.forName(buildPackageInfo.getChannelInterfaceImplClassName());
            Constructor<?> constructor = c.getConstructor(BuildPackageInfo.class);
            ChannelInterface channelInterface = (ChannelInterface) constructor.newInstance(buildPackageInfo);
            logChannelInfo(buildPackageInfo);
            if (buildPackageInfo.isSingle()) {
                return new ChannelInterfaceProxySingle((AbstractChannelInterfaceImpl) channelInterface);
            } else {
                return new ChannelInterfaceProxyUnion((AbstractChannelInterfaceImpl) channelInterface);
            }
        } catch (Exception e) {
            throw e;
        }
	}

	/**
	 * Logs the main package fields, then each key of the channel's extendInfo JSON; when that
	 * parse gives null the method returns early.
	 */
	private static void logChannelInfo(BuildPackageInfo buildPackageInfo) {
		ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();

		LogUtil.d(TAG, "BuildPackageInfo buildPakcgeId:" + buildPackageInfo.getBuildPackageId());
		LogUtil.d(TAG, "BuildPackageInfo channelId:" + channelInfo.getId());
		LogUtil.d(TAG, "BuildPackageInfo channel:" + channelInfo.getChannel());
		LogUtil.d(TAG, "BuildPackageInfo productId:" + channelInfo.getProductId());
		LogUtil.d(TAG, "BuildPackageInfo package:" + channelInfo.getPackageName());
		LogUtil.d(TAG, "BuildPackageInfo name:" + channelInfo.getChannelName());
		LogUtil.d(TAG, "BuildPackageInfo developerUid:" + buildPackageInfo.getDeveloperUid());
		LogUtil.d(TAG, "BuildPackageInfo version:" + buildPackageInfo.getVersion());

		JSONObject jsonObject = JSON.parseObject(channelInfo.getExtendInfo());
		if (jsonObject == null) {
			return;
		}
		Set<String> keySet = jsonObject.keySet();
		for (String key : keySet) {
			String value = jsonObject.getString(key);
			LogUtil.d(TAG, "BuildPackageInfo " + key + ":" + value);
		}
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return buildPackageInfo.getChannelInfo();
	}

    public boolean isInit() {
        return this.init;
    }

    public void initSuccess() {
        this.init = true;
    }
    
	@Override
	public final Context getCurrentContext() {
		return this.currentContext;
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	//serverId
	private Set<String> serverIds = new HashSet<String>();

	/**
	 * Set when a server is selected and embedded in the callback info by getCallBackInfo.
	 */
	private String serverId;
	protected String getServerId(){
		return serverId;
	}

	@Override
	public ServerInfos getServerList(Context ctx, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", userLoginResponse.getAccessToken());
		params.put("uid", userLoginResponse.getUid()+"");
		params.put("channelUid", userLoginResponse.getChannelUid());
		params.put("channel", userLoginResponse.getChannel());
		params.put("productId", buildPackageInfo.getProductId()+"");
		params.put("version", version);

		String response = AccessHttpService.doGet(buildPackageInfo.getAccessOpenApiUrl() + "/server/getServerList.hl",
				params, null);
		LogUtil.d(TAG, "ServerList: " + response);
		ReturnValue<Map<String, List<JSONObject>>> returnValue = JSON.parseObject(response, ReturnValue.class);
		if (returnValue.isSuccess()) {
			Map<String, List<JSONObject>> serversListMap = JSON.parseObject(response).getObject("value",
					Map.class);

			ServerInfos serverInfos = new ServerInfos(serversListMap.get("userServerList"),serversListMap.get("serverList"));
			serverIds.clear();
			for(ServerInfo ss : serverInfos.getServerList()){
				serverIds.add(ss.getServerId());
			}
			return serverInfos;
		}else {
			Toast.makeText(ctx, returnValue.getDesc(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	@Override
	public void getServerList(final Context ctx, String version, final GetServerListCallback callback){
		// Unlike the blocking variant, this one reports missing login through the callback instead
		// of throwing.
		if(userLoginResponse==null){
			callback.onFail("Fail","Please Login First!");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", userLoginResponse.getAccessToken());
		params.put("uid", userLoginResponse.getUid()+"");
		params.put("channelUid", userLoginResponse.getChannelUid());
		params.put("channel", userLoginResponse.getChannel());
		params.put("productId", buildPackageInfo.getProductId()+"");
		params.put("version", version);
		new HttpTask((Activity) ctx, new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, String response) {
				// HttpTask status 1 means the request completed; any other status is reported as a
				// network failure without parsing.
				if(status==1){
					LogUtil.d(TAG, "ServerList: " + response);
					ReturnValue<Map<String, List<JSONObject>>> returnValue = JSON.parseObject(response, ReturnValue.class);
					if (returnValue.isSuccess()) {
						Map<String, List<JSONObject>> serversListMap = JSON.parseObject(response).getObject("value",
								Map.class);

						ServerInfos serverInfos = new ServerInfos(serversListMap.get("userServerList"),serversListMap.get("serverList"));
						serverIds.clear();
						for(ServerInfo ss : serverInfos.getServerList()){
							serverIds.add(ss.getServerId());
						}
						callback.onSuccess(serverInfos);
					}else {
						callback.onFail(returnValue.getCode(),returnValue.getDesc());
					}
				}else{
					callback.onFail("Network Problem","网络异常！");
				}
			}
		}).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/server/getServerList.hl")
				.setParams(params).executeOnHttpTaskExecutor();
	}

	@Override
	public boolean selectServer(Context ctx, final String serverId){
		if(!serverIds.contains(serverId)){
			Toast.makeText(ctx, "服务器ID不对，请先获取服务器列表！", Toast.LENGTH_LONG).show();
			return false;
		}else{
			this.serverId = serverId;
			//后台保存选择的服务器
			new Thread(){
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("accessToken", userLoginResponse.getAccessToken());
					params.put("uid", userLoginResponse.getUid() + "");
					params.put("channelUid", userLoginResponse.getChannelUid());
					params.put("channel", userLoginResponse.getChannel());
					params.put("productId", buildPackageInfo.getProductId() + "");
					params.put("serverId", serverId);

					AccessHttpService.doGet(buildPackageInfo.getAccessOpenApiUrl() + "/server/selectServer.hl",
							params, null);
				}
			}.start();
			return true;
		}
	}

	@Override
	public void selectServer(Context ctx, final String serverId, final SelectServerCallback callback){
		if(!serverIds.contains(serverId)){
			callback.onFail("serverId not exist","服务器ID不对，请先获取服务器列表！");
		}else{
			// serverId is recorded before the request, so it stays selected even if the server
			// then rejects it.
			this.serverId = serverId;
			Map<String, String> params = new HashMap<String, String>();
			params.put("accessToken", userLoginResponse.getAccessToken());
			params.put("uid", userLoginResponse.getUid() + "");
			params.put("channelUid", userLoginResponse.getChannelUid());
			params.put("channel", userLoginResponse.getChannel());
			params.put("productId", buildPackageInfo.getProductId() + "");
			params.put("serverId", serverId);
			new HttpTask((Activity) ctx, new AsyncHttpResponse() {
				@SuppressWarnings("unchecked")
				@Override
				public void getMsg(int status, String response) {
					if(status==1){
						LogUtil.d(TAG, "selectServer: " + response);
						ReturnValue<?> returnValue = JSON.parseObject(response, ReturnValue.class);
						if (returnValue.isSuccess()) {
							callback.onSuccess();
						}else {
							callback.onFail(returnValue.getCode(),returnValue.getDesc());
						}
					}else{
						callback.onFail("Network Problem","网络异常！");
					}
				}
			}).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/server/selectServer.hl")
					.setParams(params).executeOnHttpTaskExecutor();
		}
	}

	@Override
	public PushInterface getPushInterface(Context ctx) {
		return null;
	}

	@Override
	public BiInterface getBiInterface(Context ctx) {
		return null;
	}


	protected String getCallBackInfo(String callBackInfo) {
		return getCallBackInfo(null, null, callBackInfo);
	}

	protected String getCallBackInfo(String notLoginUid, String callBackInfo) {
		return getCallBackInfo(notLoginUid, null, callBackInfo);
	}

	protected String getCallBackInfo(Boolean test, String callBackInfo) {
		return getCallBackInfo(null, test, callBackInfo);
	}

    /**
    * @param notLoginUid 放在“|”分隔的第三位*/
    public String getCallBackInfo(String notLoginUid, Boolean test, String callBackInfo) {
		if (!TextUtils.isEmpty(callBackInfo) && callBackInfo.contains("|||"))
			return callBackInfo;
		// Uid 0 stands for a user who has not logged in.
		Long uid = 0L;
		if(userLoginResponse != null) {
			uid = userLoginResponse.getUid();
		}
		// An empty gameServerId is turned into null, so it prints as "null" rather than as an
		// empty slot.
		if (gameServerId != null && gameServerId.length() == 0) {
			gameServerId = null;
		}
        return uid + "|" + buildPackageInfo.getChannelInfo().getId() + "|" + notLoginUid + "|" + getServerId() + "|" + test + "|" + gameServerId + "|||" + callBackInfo;
	}

	@Override
	public int getBalance() {
		return 0;
	}
	
	@Override
	public String getMetaDataConfig(Context ctx, String key){
		ApplicationInfo ai;
		try {
			ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		if(ai!=null&&ai.metaData!=null){
			Object result = ai.metaData.get(key);
			return result == null?"":result.toString();
		}else{
			return "";
		}
	}
	@Override
	public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
		
	}
	public void saveCallbackInfo(final Context context,final String orderId, final PayParams payParams) {
		saveCallbackInfo(context, orderId, payParams, false);
	}

	public String getSaveCallbackExInfo(PayParams payParams, boolean test){
		String extInfo = "";
		String callBackInfo = payParams.getCallbackInfo();
		try {
			// Only unwrapped info gets the channelId, uid, gameServerId and test query fields;
			// wrapped info already carries them inside the prefix. callBackInfo is URL-encoded
			// after wrapping, and a null callbackInfo throws here, which the encoding catch
			// does not handle.
			if (!callBackInfo.contains("|||")) {
				// This one-argument overload passes test as null, so the wrapped prefix reads
				// "null" in the test slot while the query gets the real test value.
				callBackInfo = getCallBackInfo(callBackInfo);
				extInfo = extInfo + "&channelId=" + buildPackageInfo.getChannelInfo().getId();
				Long uid = 0L;
				if(userLoginResponse != null) {
					uid = userLoginResponse.getUid();
				}
				extInfo = extInfo + "&uid=" + uid;
				extInfo = extInfo + "&gameServerId=" + gameServerId;
				extInfo = extInfo + "&test=" + test;
			}
			callBackInfo = URLEncoder.encode(callBackInfo, "utf-8");
			// The item name is URL-encoded, while amount and gpsAdid are appended as they are.
			extInfo = extInfo + "&itemName=" + URLEncoder.encode(payParams.getItemName(),"utf-8");
			extInfo = extInfo + "&amount=" + payParams.getAmount();
            //自定义用户消费参数
			String notifyUrl = payParams.getExtendParam("NOTIFY_URL_KEY");
			if (!Strings.isNullOrEmpty(notifyUrl)) {
				extInfo = extInfo + "&clientNotifyUrl=" + URLEncoder.encode(notifyUrl,"utf-8");
			}
			//&gpsAdid=xxx
			if (!Strings.isNullOrEmpty(payParams.getExtendParam("gpsAdid"))){
				extInfo = extInfo + "&gpsAdid=" + payParams.getExtendParam("gpsAdid");
			}
			// Updated on every call, even when gpsAdid is absent.
			ChannelInfo.BI_EXTRA.put("gps_adid", payParams.getExtendParam("gpsAdid"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: unwrapped "abc", channel 7, uid 42, gameServerId "3", test false, item "Gem",
		// amount 6 gives
		// "&callbackInfo=42%7C7%7Cnull%7Cnull%7Cnull%7C3%7C%7C%7Cabc&channelId=7&uid=42&gameServerId=3&test=false&itemName=Gem&amount=6".
		return "&callbackInfo=" + callBackInfo + extInfo;
	}

	public void saveCallbackInfo(final Context context,final String orderId, final PayParams payParams, boolean test) {
		// orderId is inserted into the URL unencoded, ahead of the fields from
		// getSaveCallbackExInfo.
		String requestUrl = buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl?id=" + orderId + getSaveCallbackExInfo(payParams, test);
		LogUtil.d("saveCallbackInfo:" + requestUrl);

        // The order id is recorded for analytics before the request is sent.
        AnalyseSysUtil.ORDERED_ID_INFO = orderId;
        new HttpTask((Activity)context, new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, String responseStr) {
                // Only status 1 with a body of exactly "ok" counts as saved. Both success hooks
                // then run, the deprecated one first. Anything else shows a network toast and
                // calls payCallback.onFail, so payCallback must be set.
                if (1 == status && "ok".equals(responseStr)) {
                    onSaveCallbackInfoSuccess(context, orderId, payParams.getItemName(), Integer.valueOf(payParams.getAmount()));
					//call new method.
					onSaveCallbackInfoSuccess(context, orderId, payParams);
                } else {
                    Toast.makeText(context,RStrings.get("Key_Network_Error"),Toast.LENGTH_LONG).show();
                    payCallback.onFail(RStrings.get("Key_Network_Error"));
                }
			}
		})
		.setUrl(requestUrl)
		.executeOnHttpTaskExecutor();
	}

	@Deprecated
	public void saveCallbackInfo(final Context context,final String orderId,final String itemName,final Integer price,String callBackInfo) {
		saveCallbackInfo(context, orderId, itemName, price, callBackInfo, false);
	}

	@Deprecated
	public void saveCallbackInfo(final Context context,final String orderId,final String itemName,final Integer price,String callBackInfo,boolean test) {
		// A null price throws here at intValue.
		PayParams payParams = new PayParams(itemName, price.intValue(), callBackInfo);
		saveCallbackInfo(context, orderId, payParams, test);
	}

	@Deprecated
	protected void onSaveCallbackInfoSuccess(Context ctx,String orderId,String itemName,Integer price) {

	}

	protected void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams payParams){

	}
	
	@Override
	public Map<Integer, String> getSpecialFunctionCodes() {
		return new HashMap<>();
	}
	@Override
	public boolean hasFunctionCode(int functionCode) {
		return getSpecialFunctionCodes().keySet().contains(functionCode);
	}
	@Override
	public void invokeSpecialFunction(int functionCode,Object...args) {
		
	}
	@Override
	public void applicationInit(Context context) {
		
	}
	@Override
	public final void onCreate(Context ctx,InitCallback initCallback) {
		
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 重新获取设备唯一标示
		try {
			// Retries the device id after a permission result. Any Throwable is caught, including
			// a failed cast when currentContext is not an Activity, and only logged.
			AccessHttpService.setDeviceId((Activity) currentContext, buildPackageInfo);
		} catch (Throwable e) {
			LogUtil.d("Read Phone Permission request was denied");
		}
	}
	@Override
	public void getProductInfo(List<String> itemIds, ProductCallback callback) {
	}

	@Override
    public void reportData(String eventName, TreeMap<String, String> params) {
    }

	@Override
	public void facebookShare(FacebookShareType type, String search, FacebookShareCallback callback) {

	}

	@Override
	public void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback) {

	}

    @Override
    public void supportShortterm(ThirdPayCallback thirdPayCallback) {

    }

    @Override
    public Map<String, String> getSupportLanguages(Activity context) {
        // Empty by default, so switchLanguage rejects every key unless a subclass lists its
        // languages.
        return new HashMap<>();
    }

    @Override
    public boolean switchLanguage(Activity activity, String languageKey) {
        Map<String, String> languages = getSupportLanguages(activity);
        if (!languages.containsKey(languageKey)) {
            return false;
        }

        // 保存语言信息
        PreferencesUtils.putString(activity, "hl_language", languageKey);

        return true;
    }

    @Override
    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean forceRealName) {
        // Default answer is "not supported"; a null callback is ignored.
        if (callBack != null) {
            callBack.notSupport();
        }
    }
}
