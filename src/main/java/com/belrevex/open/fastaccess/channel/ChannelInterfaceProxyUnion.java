/*
 * Runs channel SDK start-up in two stages. checkNetworkAndInit may first show a consent dialog
 * whose four bracketed titles open agreement pages, and only on consent does it call resetOaid,
 * which starts crash reporting, statistics, the HTTP service and the OAID cache. checkNetInit
 * checks connectivity, downloads the server init config and copies its fields into static fields
 * of ChannelInfo and AbstractChannelInterfaceImpl. It then starts the optional third-party SDKs
 * and hands off to the update module, whose callback requests permissions and calls
 * actualImpl.applicationInit. pushRegist and getTripartitleAccount read the stored init response,
 * so they need initServerConfig to have succeeded first.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.msa.OaidFunctaion;
import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.reyun.ReYunImpl;
import com.belrevex.open.fastaccess.channel.statistics.StatisticsUtil;
import com.belrevex.open.fastaccess.channel.util.APNUtil;
import com.belrevex.open.fastaccess.channel.util.AnnouncementUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;
import com.belrevex.open.fastaccess.channel.util.CustomDialogUtil;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.open.fastaccess.channel.util.ThrowableUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.sdk.common.RStrings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Proxy over the AbstractChannelInterfaceImpl held by the superclass as actualImpl. The overrides
 * here replace its network check, init-config download, push registration and BI sending, and call
 * back into actualImpl for application init and maintenance handling.
 */
class ChannelInterfaceProxyUnion extends ChannelInterfaceProxy {

    /**
     * Assigned from FastSdk.getChannelInfo() at the start of initServerConfig, then filled with
     * the server's biChannel, initParams and biGameId values.
     */
    private ChannelInfo mChannelInfo;

    /**
     * Set by checkNetworkAndInit and read by resetOaid. initServerConfig instead uses the static
     * AbstractChannelInterfaceImpl.buildPackageInfo through a local variable of the same name.
     */
    private BuildPackageInfo buildPackageInfo;

    /**
     * Set in checkNetworkAndInit and used by every later step. initServerConfig, initBiParams and
     * the settings button cast it to Activity, so it has to be an Activity.
     */
    private Context mContext;

    /**
     * Kept so that repeated offline checks show only one dialog, and so that a later online check
     * can dismiss it.
     */
    private AlertDialog networkAlertDialog;

    /**
     * Static because showAgreementDialog and showWebViewDialog are static. Each call replaces the
     * previous builder, so onConfigurationChanged refreshes only the most recently built dialog of
     * each kind.
     */
    private static AgreementDialog.Builder agreementDialogBuilder;
    private static WebViewDialog.Builder webViewDialogBuilder;


    ChannelInterfaceProxyUnion(AbstractChannelInterfaceImpl actualImpl) {
        super(actualImpl);
    }

    @Override
    protected void checkNetworkAndInit(final Context context) {
        buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(context);
        this.mContext = context;
        LogUtil.i("checkNetworkAndInit");
        // Extend info is a JSON string. If it is null or empty it parses to null, and
        // privacyAgreement then counts as missing.
        JSONObject jsonObject = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
        String privacyAgreement = jsonObject == null ? null : jsonObject.getString("privacyAgreement");

        // The dialog is considered only when the cache path is non-empty and no file exists there
        // yet. An empty path or an existing udid file goes straight to resetOaid.
        String path = CacheUtil.getCachePath(context, "udid_file_");
        if(!TextUtils.isEmpty(path) && !new File(path).exists()){
            // A missing privacyAgreement value or "-1" turns the dialog off. A null or empty extend
            // info parses to null and counts as a missing value.
            if(TextUtils.isEmpty(privacyAgreement) || TextUtils.equals("-1",privacyAgreement)){
                resetOaid(context);
            }else{
                String privacyUrl = buildPackageInfo.getPrivacyAgreementUrl();
                String userPrivacyUrl = buildPackageInfo.getUserPrivaceAgreementUrl();
                String childProtectionUrl = buildPackageInfo.getChildProtectionUrl();
                String tripartiteAgreementUrl = buildPackageInfo.getTripartiteAgreementUrl();
                // All four agreement URLs are required. If any one is empty the dialog is skipped
                // and start-up goes on as if the user had agreed.
                if(TextUtils.isEmpty(privacyUrl) || TextUtils.isEmpty(userPrivacyUrl) || TextUtils.isEmpty(childProtectionUrl) || TextUtils.isEmpty(tripartiteAgreementUrl) ){
                    resetOaid(context);
                }else {
                    // The order has to match the order of the bracketed titles in the dialog text,
                    // because the n-th title is linked to urls[n]: user agreement, privacy policy,
                    // child protection, then third-party list.
                    String[] urls = new String[]{userPrivacyUrl,privacyUrl,childProtectionUrl,tripartiteAgreementUrl};
                    // resetOaid runs only from agree(). Declining kills the process, so nothing
                    // after consent is ever initialised.
                    showAgreementDialog(context, urls, new OnAgreementListener() {
                        @Override
                        public void agree() {
                            resetOaid(context);
                        }
                    });
                }
            }
        }else{
            resetOaid(context);
        }
    }

    /**
     * Starts the services that have to wait for consent, in a fixed order. Pre-create hooks and
     * crash reporting come first. The statistics key and channel are set before
     * StatisticsUtil.onCreate. AccessHttpService is initialised before the OAID cache is reset
     * against this proxy.
     */
    private void resetOaid(Context context){
        doPreOnCreate(context);
        initBugly(context);

        OaidFunctaion.setInitOaidTask(context);
        StatisticsUtil.setAppKey(buildPackageInfo.getStatisticParas());
        StatisticsUtil.setChannel(buildPackageInfo.getChannelInfo().getChannel());
        StatisticsUtil.onCreate(context);

        AccessHttpService.init(mContext, buildPackageInfo, 20000, 12000, 3);

        SingleOaidCache.getInstance().reset(this,mContext);
        SingleOaidCache.getInstance().reset(true,"checkNetworkAndInit");
    }

    private void initAnalyzeSysConfig(Context context) {
        // All three fz values come from the build's tripartite account JSON. If any one is empty,
        // init is skipped and only logged.
        JSONObject jsonObject = buildPackageInfo.getTripartitleAccount();
        String fzAppKey = jsonObject.getString("fzAppKey");
        String fzScheme = jsonObject.getString("fzScheme");
        String fzDebug = jsonObject.getString("fzDebug");
        if(TextUtils.isEmpty(fzAppKey) || TextUtils.isEmpty(fzScheme) || TextUtils.isEmpty(fzDebug)){
            LogUtil.e("fz analyze init fzAppkey:"+fzAppKey+",fzScheme:"+fzScheme+",fzDebug:"+fzDebug);
        }else{
            // fzDebug must be an integer string. A non-numeric value throws NumberFormatException
            // here, and because this runs inside initServerConfig's response handler, that ends as
            // an onInitFail.
            AnalyseSysUtil.getInstance().initConfig(context,fzAppKey,fzScheme,Integer.parseInt(fzDebug));
        }
    }

    /**
     * Second start-up stage, run separately from checkNetworkAndInit. It stores the connectivity
     * result in the inherited isNetworkOk and, only when online, fetches the server config. The
     * permission request and application init then follow through the callbacks.
     */
    protected void checkNetInit(Context context){
        LogUtil.e("----checkNetInit--------------------------");
        isNetworkOk = checkNetwork();
        if (isNetworkOk) {
            // new Handler() binds to the Looper of the calling thread, so this method has to be
            // called on a thread that has one, such as the main thread.
            actualImpl.commonHandler = new Handler();
            LogUtil.e("----actualImpl.commonHandler = new Handler after----------------");
            initServerConfig(actualImpl.initCallback, new ApplicationInitCallback() {

                @Override
                public void execute() {

                    // Runs once the update step finishes. Permissions are requested before any
                    // actualImpl.applicationInit call, and the context must be an Activity.
                    PermissionUtil.requestPermission((Activity)context, new Permission() {
                        @Override
                        protected void setPermissionsDetails(Map<String, String> map) {

                        }
                        @Override
                        public void callBack() {
                            actualImpl.applicationInit(context);
                            // Picks the applicationInit overload from the callbacks that are set.
                            // With neither callback, only the one-argument form runs. With only a
                            // pay callback, the pay form runs. With a login callback, the full
                            // form runs and login events are bridged to it.
                            if (actualImpl.loginCallback == null && actualImpl.payCallback == null) {
                                LogUtil.i("onCreate actualImpl.loginCallback == null && actualImpl.payCallback == null");
                            } else if (actualImpl.loginCallback == null) {
                                actualImpl.applicationInit(context, actualImpl.initCallback, actualImpl.payCallback);
                            } else {
                                actualImpl.applicationInit(context, actualImpl.initCallback, actualImpl.loginCallback, actualImpl.payCallback);
                                setLoginCallback(new com.belrevex.open.fastaccess.channel.callback.LoginCallback() {
                                    @Override
                                    public void onLoginFailed(String oriRes) {
                                        // The bridge passes nulls for both failure arguments and a
                                        // null second argument on success, so the raw result text
                                        // is not handed to the game callback.
                                        actualImpl.loginCallback.onLoginFailed(null, null);
                                    }

                                    @Override
                                    public void onLoginSuccess(UserLoginResponse userLoginResponse) {
                                        actualImpl.loginCallback.onLoginSuccess(userLoginResponse, null);
                                    }

                                    @Override
                                    public void onLogout(Object... objects) {
                                        actualImpl.loginCallback.onLogout(objects);
                                    }
                                });
                            }
                        }
                    }, getChannelInfo());

                }

            });

        } else {
            // Offline only logs here. The user is left with checkNetwork's dialog, and this method
            // does not retry on its own.
            LogUtil.i("网络连接状态：网络设置 " + APNUtil.isNetworkAvailable(mContext));
        }
    }


    /**
     * Returns true only when APNUtil reports a network. While offline it returns false and shows
     * at most one dialog, whose buttons open system settings or end the process with
     * System.exit(0). Once online, any dialog still showing is dismissed.
     */
    private boolean checkNetwork() {
        if (!APNUtil.isNetworkAvailable(mContext)) {
            if (networkAlertDialog != null && networkAlertDialog.isShowing()) {
                return false;
            }
            AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            ab.setMessage(RStrings.get("Key_Network_Setting"));
            ab.setPositiveButton(RStrings.get("Key_Setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    ((Activity) mContext).startActivityForResult(intent, 0);
                    ab.create().dismiss();
                }
            });
            ab.setNegativeButton(RStrings.get("Key_Exit"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            networkAlertDialog = ab.show();
            return false;
        } else {
            if (networkAlertDialog != null && networkAlertDialog.isShowing()) {
                networkAlertDialog.dismiss();
            }
            return true;
        }
    }


    /**
     * Builds the init-config request and runs it asynchronously. All results, good or bad, are
     * reported through initCallback or the maintenance handler. On success, control passes to
     * updateServer with the given ApplicationInitCallback.
     */
    private void initServerConfig(final InitCallback initCallback, final ApplicationInitCallback callback) {
        try {
            mChannelInfo = FastSdk.getChannelInfo();
            LogUtil.i("initServerConfig ");
            // Fires a separate reachability request without waiting for it, so its result never
            // affects this request.
            networkCheck(mContext);
            LogUtil.i("networkCheck after ");
            final BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;
            // Example: with channel id 12, the path becomes
            // /login/getInitConfig.hl?channelId=12&fastSdkVersionCode=<sdk version>.
            // UrlUtil.addUUID then adds its part, and sdkVersionCode is added only when parms
            // supplies a non-empty currentVersionCode.
            String url = buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl?channelId=" + buildPackageInfo.getChannelInfo().getId() + "&fastSdkVersionCode=" + actualImpl.getSdkVersion();
            url = UrlUtil.addUUID(url);
            String currentVersionCode = null;
            if (AbstractChannelInterfaceImpl.parms != null) {
                currentVersionCode = AbstractChannelInterfaceImpl.parms.get("currentVersionCode");
            }
            if (!Strings.isNullOrEmpty(currentVersionCode)) {
                url += "&sdkVersionCode=" + currentVersionCode;
            }
            // Copied into a final local so the anonymous response handler can pass it to
            // updateServer.
            final String currentVersionCode2 = currentVersionCode;

            HttpTask httpTask = new HttpTask((Activity) mContext, new AsyncHttpResponse() {
                @Override
                public void getMsg(int status, String res) {
                    try {
                        LogUtil.d("初始化结果：" + res);
                        // Only status 1 counts as a completed request. Any other status shows a
                        // network toast and fails init without parsing the body.
                        if (status != 1) {
                            Toast.makeText(mContext, RStrings.get("Key_Network_Error"), Toast.LENGTH_LONG).show();
                            initCallback.onInitFail(RStrings.get("Key_Network_Error"));
                            return;
                        }
                        ReturnValue<?> returnValue = null;
                        try {
                            // A body that is not ReturnValue JSON fails init, and the raw response
                            // is included in the message.
                            returnValue = JSON.parseObject(res, ReturnValue.class);
                        } catch (Exception e) {
                            initCallback.onInitFail("initServerConfig JSONException res=" + res);
                            return;
                        }
                        if (!returnValue.isSuccess()) {
                            LogUtil.d("real onInitFail");
                            // The MAINTAINING code, in any letter case, goes to the maintenance
                            // handler instead of onInitFail. Any other unsuccessful code fails
                            // with the ReturnValue text.
                            if ("MAINTAINING".equalsIgnoreCase(returnValue.getCode())) {
                                String msg = returnValue.getDesc();
                                actualImpl.defaultMaintenance(mContext, msg);
                                return;
                            }
                            initCallback.onInitFail("ReturnValue Fail:" + returnValue.toString());
                            return;
                        }
                        // Stored before the remaining steps because getTripartitleAccount, which
                        // pushRegist uses below, reads this static response again.
                        AbstractChannelInterfaceImpl.initConfigResponse = res;
                        com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy.setContext(actualImpl, res);
                        JSONObject value = JSON.parseObject(returnValue.getValue().toString());


                        boolean isCrashSightSwitch = value.getBoolean("crashSightSwitch");
                        if (isCrashSightSwitch) {
                            // cstAreaUrl is itself a JSON string holding per-platform addresses.
                            // Only its android entry is used.
                            JSONObject cstAreaUrlJson = JSON.parseObject(value.getString("cstAreaUrl"));       //CrashSight 上报地址
                            String cstAreaUrl = cstAreaUrlJson.getString("android");                           //安卓端的上报地址

                            JSONObject tripartitleAccount = buildPackageInfo.getTripartitleAccount();
                            String cstAppId = "";
                            // The app id key is looked up in lowercase first and falls back to
                            // camel case when the lowercase key is absent.
                            if (tripartitleAccount.containsKey("androidcstappid")) {
                                cstAppId = buildPackageInfo.getTripartitleAccount().getString("androidcstappid");
                            } else {
                                cstAppId = buildPackageInfo.getTripartitleAccount().getString("androidCstAppId");
                            }
                            CrashSightUtils.init(mContext, cstAreaUrl, cstAppId);
                        }


                        buildPackageInfo.setChannelName(value.getString("channelName.CN"));
                        mChannelInfo.setBiChannel(value.getString("biChannel"));
                        mChannelInfo.setInitParams(value.getString("initParams"));
                        mChannelInfo.setBiGameId(value.getString("biGameId"));
                        // payClose is true only for the string "true" in any case. A missing or
                        // different value leaves payment open.
                        payClose = "true".equalsIgnoreCase(value.getString("payClose"));

                        ChannelInfo.BI_IP = value.getString("clientIp");
                        ChannelInfo.BI_GAME_ID = value.getString("biGameId");
                        ChannelInfo.BI_MAP.put("phone", value.getString("phone"));
                        ChannelInfo.BI_MAP.put("family", value.getString("clientIp"));
                        ChannelInfo.BI_EXTRA.put("from_TF", value.getString("tfFlag"));
                        ChannelInfo.BI_EXTRA.put("region", value.getString("region"));
                        // BI_SNID is written only when snid is 200 or 300. For example, snid 100
                        // or a null snid leaves whatever value it already had.
                        Integer snid = buildPackageInfo.getSnid();
                        if (null != snid) {
                            if (200 == snid || 300 == snid) {
                                ChannelInfo.BI_SNID = String.valueOf(snid);
                            }
                        }
                        // The collection object is stored whole, and its "default" entry, when
                        // present, replaces BI_URL.
                        JSONObject collection = value.getJSONObject("collection");
                        if (null != collection) {
                            ChannelInfo.BI_COLLECTION = collection;
                            String aDefaultUrl = collection.getString("default");
                            if (null != aDefaultUrl) {
                                ChannelInfo.BI_URL = aDefaultUrl;
                            }
                            LogUtil.bi("url collection" + ChannelInfo.BI_COLLECTION);
                        }
                        // BI reporting defaults to on when the server omits biSwitch.
                        if (value.containsKey("biSwitch")) {
                            ChannelInfo.HL_BI_SWITCH = value.getBoolean("biSwitch");
                        } else {
                            ChannelInfo.HL_BI_SWITCH = true;
                        }
                        // reyunSwitch defaults to true. Even then, ReYunImpl starts only when both
                        // reyunAppKey and reyunAppId are present. When the switch is false,
                        // HL_REYUN_SWITCH keeps its previous value.
                        boolean isOpenReYunSwitch = true;
                        if (value.containsKey("reyunSwitch")) {
                            isOpenReYunSwitch = value.getBoolean("reyunSwitch");
                        }
                        if (isOpenReYunSwitch) {
                            JSONObject jsonObject = buildPackageInfo.getTripartitleAccount();
                            String reyunAppKey = jsonObject.getString("reyunAppKey");
                            String reyunAppId = jsonObject.getString("reyunAppId");
                            if (TextUtils.isEmpty(reyunAppKey) || TextUtils.isEmpty(reyunAppId)) {
                                ChannelInfo.HL_REYUN_SWITCH = false;
                                LogUtil.i("热云参数为空");
                            } else {
                                ChannelInfo.HL_REYUN_SWITCH = true;
                                LogUtil.i("热云SDK初始化");
                                ReYunImpl.init(mContext, reyunAppKey, reyunAppId);
                                // The super property joins product and channel ids with an
                                // underscore. For example, product 101 and channel 7 give "101_7".
                                ReYunImpl.setSuperProperty(mContext, "_channel", mChannelInfo.getProductId() + "_" + mChannelInfo.getId());
                            }
                        }

                        // Analytics init runs only when fzSwitch is present and true.
                        if(value.containsKey("fzSwitch")){
                            Boolean fzSwitch = value.getBoolean("fzSwitch");
                            if(fzSwitch){
                                initAnalyzeSysConfig(mContext);
                            }
                        }

                        // Beat settings are optional, but the heartbeat is started whether or not
                        // they were sent.
                        JSONObject beat = value.getJSONObject("beat");
                        if (beat != null) {
                            ChannelInfo.HL_BEAT_PATH = beat.getString("path");
                            ChannelInfo.HL_BEAT_TIME = beat.getLong("beatTime");
                            ChannelInfo.HL_BEAT_SWITCH = beat.getBoolean("run");
                        }
                        BiHeartImpl.getInterface().startHeart((Activity) mContext);

                        // A non-empty whitelist that lacks this app's package name stops init with
                        // a dialog and a failure. A missing or empty list allows any package.
                        List whiteList = value.getJSONArray("packageNameWhileList");
                        if (whiteList != null && whiteList.size() > 0 && !whiteList.contains(mContext.getPackageName())) {
                            CustomDialogUtil.packageNameIllegal(mContext);
                            actualImpl.initCallback.onInitFail("packageNameWhileList error");
                            return;
                        }

                        // 公告等级处理
                        try {
                            // A false result stops init. An exception thrown by the check is only
                            // logged, and init carries on.
                            if (!AnnouncementUtil.checkAnnouncementType((Activity) mContext, res)) {
                                actualImpl.initCallback.onInitFail("Announcement configuration cannot be closed");
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.e("公告异常",e);
                        }

                        // Passing null takes pushRegist's basic registration branch, which does
                        // not need a game server or login.
                        pushRegist(null);
                        // updateServer ends by running callback, which requests permissions,
                        // either through the update module or directly. initBiParams runs only
                        // after updateServer returns.
                        updateServer(mContext, currentVersionCode2, res, buildPackageInfo, callback);
                        initBiParams();
                    } catch (Exception e) {
                        // Any exception in the steps above is reported and turned into onInitFail,
                        // with the throwable's details and the raw response.
                        CrashSightUtils.report(mContext, e);
                        LogUtil.e("initServerConfig ", e);
                        initCallback.onInitFail("initServerConfig Exception1 msg=" + ThrowableUtil.toClassfiled(e) + "res=" + res);
                    }
                }

            });
            httpTask.setUrl(url).executeOnHttpTaskExecutor();
        } catch (Exception e) {
            LogUtil.e("initServerConfig ", e);
            CrashSightUtils.report(mContext, e);
            initCallback.onInitFail("initServerConfig Exception2 msg=" + ThrowableUtil.toClassfiled(e));
        }
    }

    /**
     * Fills the static BI_MAP and BI_EXTRA tables with device, app and time fields. Date and time
     * are formatted as yyyy-MM-dd and HH:mm:ss in the Asia/Shanghai zone, whatever the device's
     * zone is.
     */
    private void initBiParams() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Date now = new Date();
        String phone = "";
        try {
            // If formatting the model name fails, phone_type stays an empty string.
            phone = Strings.formatPhoneString(Build.MODEL);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Index 0 feeds phone_mem and index 1 feeds phone_avail_mem. Index 1 may be null, and then
        // "unknown" is used.
        String[] memoryInfo = SysUtil.getMemoryInfo((Activity) mContext);
        String client_version = AccessHttpService.getVersionCode(mContext);

        sdfDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        ChannelInfo.BI_DATE = sdfDate.format(now);

        ChannelInfo.BI_MAP.put("udid", AccessHttpService.getUDID());
        ChannelInfo.BI_MAP.put("equipment", "early");
        ChannelInfo.BI_MAP.put("system", "android");
        ChannelInfo.BI_MAP.put("eqDate", ChannelInfo.BI_DATE);
        sdfTime.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String format = sdfTime.format(now);
        ChannelInfo.BI_MAP.put("eqTime", format);
        ChannelInfo.BI_MAP.put("simulator", SysUtil.isEmulatorBYLightSensor(mContext) ? "1" : "0");
        ChannelInfo.BI_MAP.put("creative", getChannelInfo().getBiChannel());

        ChannelInfo.BI_EXTRA.put("phone_ratio", AccessHttpService.removeSpecialChar(SysUtil.getRatio((Activity) mContext)));
        // Each value has special characters removed first and is then URL-encoded. The
        // one-argument URLEncoder.encode uses the platform default charset.
        ChannelInfo.BI_EXTRA.put("phone_mem", URLEncoder.encode(AccessHttpService.removeSpecialChar(memoryInfo[0])));
        ChannelInfo.BI_EXTRA.put("phone_avail_mem", URLEncoder.encode(AccessHttpService.removeSpecialChar(memoryInfo[1] == null ? "unknown" : memoryInfo[1])));
        ChannelInfo.BI_EXTRA.put("phone_cpu", URLEncoder.encode(AccessHttpService.removeSpecialChar(SysUtil.getCpuInfo())));
        ChannelInfo.BI_EXTRA.put("phone_maxdisk", URLEncoder.encode(AccessHttpService.removeSpecialChar(SysUtil.getSDCardMemory((Activity) mContext, 0))));
        ChannelInfo.BI_EXTRA.put("phone_network", URLEncoder.encode(AccessHttpService.removeSpecialChar(APNUtil.getNetwork(mContext))));

        String app_version = "";
        try {
            // If the package lookup fails, app_version is sent as an empty string.
            app_version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChannelInfo.BI_EXTRA.put("app_version", app_version);
        ChannelInfo.BI_EXTRA.put("udid", AccessHttpService.getUDID());
        ChannelInfo.BI_EXTRA.put("client_version", client_version);
        ChannelInfo.BI_EXTRA.put("phone_type", phone);
        // An empty or null IMEI is sent as the text "unknown".
        ChannelInfo.BI_EXTRA.put("imei",TextUtils.isEmpty(AccessHttpService.getIMEI()) ? "unknown" : AccessHttpService.getIMEI());
        // Fields with no source here get fixed placeholder strings, "unknown" or "null", so each
        // key is always present.
        ChannelInfo.BI_EXTRA.put("appsflyer_id", "unknown");
        ChannelInfo.BI_EXTRA.put("isRoot", SysUtil.isRootSystem() + "");
        ChannelInfo.BI_EXTRA.put("isEmulator", SysUtil.isEmulatorBYLightSensor(mContext) + "");
        ChannelInfo.BI_EXTRA.put("channel", AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getChannel());
        ChannelInfo.BI_EXTRA.put("phone_version", Build.VERSION.RELEASE);
        ChannelInfo.BI_EXTRA.put("oppoChannel", "unknown");
        ChannelInfo.BI_EXTRA.put("oppoAdId", "unknown");
        ChannelInfo.BI_EXTRA.put("simulateIDFA", "unknown");
        ChannelInfo.BI_EXTRA.put("oaid", AccessHttpService.getData("oaid"));
        ChannelInfo.BI_EXTRA.put("gps_adid", "unknown");
        ChannelInfo.BI_EXTRA.put("app_res_version", "null");
        ChannelInfo.BI_EXTRA.put("user_level", "null");
        // The aaid header is read twice. An empty or missing value is sent as the string "null".
        ChannelInfo.BI_EXTRA.put("aaid",TextUtils.isEmpty(AccessHttpService.getHeaders().get("aaid"))?"null":AccessHttpService.getHeaders().get("aaid"));
    }

    /**
     * Looks up the update class by name and calls updateSdkVersion through reflection, passing
     * callback on. If the class or method is missing, or the call throws, the error is logged and
     * callback.execute() runs here, so init still continues.
     */
    private void updateServer(Context context, String currentVersionCode, String res, BuildPackageInfo buildPackageInfo, ApplicationInitCallback callback) {
        // 更新模块通过反射加载，不存在时直接继续初始化
        try {
            Class UpdateSdkUtilClass = Class.forName("com.belrevex.open.fastaccess.channel.util.UpdateSdkUtil");
            Object UpdateSdkUtilObject = UpdateSdkUtilClass.newInstance();
            Method updateSdkVersionM = UpdateSdkUtilClass.getMethod("updateSdkVersion", Context.class, String.class, String.class, BuildPackageInfo.class, ApplicationInitCallback.class);
            updateSdkVersionM.invoke(UpdateSdkUtilObject, context, currentVersionCode, res, buildPackageInfo, callback);
        } catch (Exception e) {
            LogUtil.d("update service:" + e.getMessage());
            callback.execute();
        }
    }

    /**
     * This is a one-off reachability request whose result is only logged, cut to 100 characters.
     * It is skipped for the belrevex_global channel.
     */
    private void networkCheck(Context context) {
        try {
            LogUtil.i("网络连接状态：" + APNUtil.isNetworkAvailable(context));
            String channel = actualImpl.getChannelInfo().getChannel();
            if ("belrevex_global".equals(channel)) {
                LogUtil.i("海外版不检查");
                return;
            }
            String url = "https://www.baidu.com";
            HttpTask httpTask = new HttpTask((Activity) context, new AsyncHttpResponse() {
                @Override
                public void getMsg(int result, String response) {
                    // With the fixed URL and success=[true], the text before the response is 69
                    // characters, so at most 31 characters of the response reach the log.
                    String log = "network check:url=[" + url + "], success=[" + (1 == result) + "], response=[" + response + "]";
                    if (log.length() > 100) {
                        log = log.substring(0, 100);
                    }
                    LogUtil.i(log);
                }
            });
            // No progress dialog is shown for this background probe.
            httpTask.setUrl(url).setShowProgressDialog(false).execute();
        } catch (Exception e) {
            CrashSightUtils.report(context, e);
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Limits the game-server registration in pushRegist to once per proxy instance. The flag is
     * set even when no user is logged in, and then no registration happens.
     */
    private boolean pushRegisted = false;

    @Override
    void pushRegist(String gamesvr) {
        try {
            long accessId = 0;
            String accessKey = null;
            if (AbstractChannelInterfaceImpl.parms != null) {
                String xg_v2_access_id = AbstractChannelInterfaceImpl.parms.get("xg_v2_access_id");
                String xg_v2_access_key = AbstractChannelInterfaceImpl.parms.get("xg_v2_access_key");
                if (!Strings.isNullOrEmpty(xg_v2_access_id) && !Strings.isNullOrEmpty(xg_v2_access_key)) {
                    // The id must be numeric. A NumberFormatException here is caught below and
                    // reported as a push registration failure.
                    accessId = Long.parseLong(xg_v2_access_id);
                    accessKey = xg_v2_access_key;
                }
            }
            if (accessId == 0 || Strings.isNullOrEmpty(accessKey)) {
                String androidXgAppid = getTripartitleAccount("androidXgAppid");
                String androidXgAppkey = getTripartitleAccount("androidXgAppkey");
                if (!Strings.isNullOrEmpty(androidXgAppid) && !Strings.isNullOrEmpty(androidXgAppkey)) {
                    accessId = Long.parseLong(androidXgAppid);
                    accessKey = androidXgAppkey;
                }
            }
            if (accessId == 0 || Strings.isNullOrEmpty(accessKey)) {
                LogUtil.w("fastaccess", "信鸽推送参数错误！");
                return;
            }
            BuildPackageInfo bpi = actualImpl.buildPackageInfo;
            int productId = bpi.getProductId();
            int channelId = bpi.getChannelInfo().getId();
            String channel = bpi.getChannelInfo().getChannel();
            // Null and empty are handled differently: null takes the basic registration, while an
            // empty string skips both branches and registers nothing.
            if (gamesvr == null) {
                XGPushVoidImpl.getInstance().regist(mContext, accessId, accessKey, productId, channelId, channel);
                return;
            }
            if (!pushRegisted && !Strings.isNullOrEmpty(gamesvr)) {
                pushRegisted = true;
                if (actualImpl.userLoginResponse != null) {
                    Long uid = actualImpl.userLoginResponse.getUid();
                    XGPushVoidImpl.getInstance().regist(mContext, accessId, accessKey, productId, channelId, channel, gamesvr, uid);
                }
            }
        } catch (Exception e) {
            if (mContext != null) {
                CrashSightUtils.report(mContext, e);
            }
            LogUtil.e("pushRegist Fail ", e);
        }
    }

    @Override
    void sendBIData(Context context, String metric, String json, SendBICallback callback) {
        BiHeartImpl.getInterface().sendBIData(context, metric, json, callback);
    }

    /**
     * Reads one key from a config that is nested as JSON strings: the stored init response holds
     * "value" as a string, and that holds "tripartitleAccount" as a string. For example,
     * {"value":"{\"tripartitleAccount\":\"{\\\"k\\\":\\\"v\\\"}\"}"} gives "v" for key "k". A
     * missing level, or a null response before init, returns null.
     */
    private String getTripartitleAccount(String key) {
        try {
            String res = JSON.parseObject(AbstractChannelInterfaceImpl.initConfigResponse).getString("value");
            JSONObject dynamicConfig = JSON.parseObject(res);
            String str = dynamicConfig.getString("tripartitleAccount");
            if (Strings.isNullOrEmpty(str)) {
                return null;
            }
            dynamicConfig = JSON.parseObject(str);
            return dynamicConfig.getString(key);
        } catch (Exception e) {
            LogUtil.e("getTripartitleAccount", e);
            return null;
        }
    }

    /**
     * Joins entries as key=value pairs separated by "&", without encoding, in the map's iteration
     * order. For example, a=1 and b=2 give "a=1&b=2". An empty map gives an empty string.
     */
    private String toQueryString(Map<String, String> parms) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> parm : parms.entrySet()) {
            sb.append(parm.getKey()).append("=").append(parm.getValue()).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
        super.onConfigurationChanged(context, configuration);
        if (null != agreementDialogBuilder) {
            agreementDialogBuilder.refresh();
        }
        if (null != webViewDialogBuilder) {
            webViewDialogBuilder.refresh();
        }
    }



    /**
     * The non-greedy group matches each bracketed title on its own. matcher.group() returns the
     * title with its brackets.
     */
    private static final Pattern pattern = Pattern.compile("《(.*?)》");

    /**
     * Turns each bracketed title in the fixed consent text into a link that opens the matching URL
     * in a web-view dialog, then builds the consent dialog. The Accept button calls the listener,
     * and the Decline button ends the app.
     */
    private static void showAgreementDialog(final Context context, final String[] urls, final OnAgreementListener onAgreementListener) {
        String content = "      在您使用我们的服务前，请您务必审慎阅读、充分理解《用户协议》、《隐私政策》、《儿童隐私保护指引》和《第三方信息共享清单》各条款。同时，您应当特别注意前述协议中免除或者减轻责任的条款、对您权利进行限制的条款、争议解决和司法管辖的条款。如您已经详细阅读并接受前述协议，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。";

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);

        Matcher matcher = pattern.matcher(content);
        try {
            int index = 0;
            while (matcher.find()) {
                final String linkText = matcher.group();
                // Titles beyond urls.length stay plain text. If there are fewer titles than URLs,
                // the extra URLs are not used.
                if(index < urls.length) {
                    final String url = urls[index];
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Fast repeated taps are ignored, so one tap opens only one web-view
                            // dialog.
                            if (!SysUtil.isFastDoubleClick()) {
                                // Removes the surrounding brackets for the dialog title. For
                                // example, 《X》 becomes X.
                                String newStr = linkText.substring(1, linkText.length() - 1);
                                showWebViewDialog(context, newStr, url);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Links are drawn in a fixed blue, with no underline and no text
                            // shadow.
                            ds.setColor(Color.parseColor("#1992CF"));
                            ds.setUnderlineText(false);//去除超链接的下划线
                            ds.clearShadowLayer();
                        }
                    }, content.indexOf(linkText), content.indexOf(linkText) + linkText.length(), 0);
                    index++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both buttons dismiss the dialog first. Accept then runs the listener, which is what
        // continues start-up.
        agreementDialogBuilder = new AgreementDialog.Builder(context).setMessage(ssb).setTitle("温馨提示")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onAgreementListener.agree();
                    }
                }).setNegativeButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        //拒绝协议，关闭所有界面并退出
                        if(ActivityManager.getActivityManager()!=null) {
                            ActivityManager.getActivityManager().exit();
                        }
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        agreementDialogBuilder.create();
    }

    /**
     * Replaces the stored web-view builder, so a configuration change refreshes only the most
     * recently opened agreement page.
     */
    private static void showWebViewDialog(Context context, String title, String url){
        webViewDialogBuilder = new WebViewDialog.Builder(context).setMessage(url).setTitle(title);
        webViewDialogBuilder.create();
    }

    /**
     * Only acceptance has a callback. Declining ends the process, so callers have no refusal case
     * to handle.
     */
    public interface OnAgreementListener {
        void agree();
    }
}
