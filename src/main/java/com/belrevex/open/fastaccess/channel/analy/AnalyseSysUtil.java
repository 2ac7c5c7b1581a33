/*
 * Wraps the Analysys analytics agent in a lazily created singleton that enriches and reports game
 * events. initConfig must run first: it stores the context and channel data, configures and starts
 * the agent, aliases the SDK's UDID and reports an "open_app" event. Until then the guarded
 * methods only log and return. Game actions arriving as string maps are turned into named events
 * by track(Context, Map), which also caches role, zone, level and VIP values that later events and
 * payment reports carry. Events finally pass through track(Context, String, Map), which merges
 * shared attributes before handing them to the agent.
 */
package com.belrevex.open.fastaccess.channel.analy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.HashMap;
import java.util.Map;

public class AnalyseSysUtil {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AnalyseSysUtil mAnalySysUtil = null;
    private ChannelInfo mChannelInfo; // 渠道信息(渠道来源,包名,渠道id等)
    private BuildPackageInfo mBuildPackageInfo;
    /**
     * Read as the "transactionid" of payment events, so the value it holds when the payment track
     * call runs is the one sent.
     */
    public static String ORDERED_ID_INFO = "";
    private String mVersionName;
    private static final String TAG = "analyse";
    /**
     * Guard flag checked by every reporting method; stays false until initConfig has started the
     * agent.
     */
    private boolean mInitConfig = false; // 是否已初始化数数
    private Context mContext;
    /**
     * Cached role values stay null until the first "enter_server" action and are then sent with
     * later role and payment events.
     */
    private String mRoleId; // 角色id
    private String mServerId; // 区服id
    private String mRoleLevel; // 角色等级
    private String mVip; // vip等级
    
    /**
     * Checks for the instance, locks, then checks again inside the lock so that two threads racing
     * here still create only one instance.
     */
    public static AnalyseSysUtil getInstance() {
        if (mAnalySysUtil == null) {
            synchronized (AnalyseSysUtil.class) {
                if (mAnalySysUtil == null) {
                    mAnalySysUtil = new AnalyseSysUtil();
                }
            }
        }
        return mAnalySysUtil;
    }
    
    /**
     * 
     * descrption: 初始化数数
     * @param context
     * @param key 数数key
     * @param uploadUrl 数据上传地址
     * @param fzDebug 调试模式
     */
    public void initConfig(Context context, String key, String uploadUrl, int fzDebug) {
        mContext = context;
        // Channel data taken here is reused by getAttribute and createRoleInfo for channel,
        // package name and channel id.
        mBuildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(context);
        mChannelInfo = mBuildPackageInfo.getChannelInfo();
        AnalysysAgent.setDebugMode(context, fzDebug);
        AnalysysConfig config = new AnalysysConfig();
        config.setAppKey(key);
        config.setAutoProfile(true); // 自动采集属性
        config.setAutoTrackCrash(true); // 自动捕获重大异常
        config.setAutoTrackDeviceId(true); // 自动追踪设备ID
        AnalysysAgent.init(context, config); // 初始化
        // Ties the agent's identity to the SDK's UDID before any event is sent.
        AnalysysAgent.alias(context, AccessHttpService.getUDID());
        AnalysysAgent.setUploadURL(context, uploadUrl); // 设置服务器地址
        // Set before the "open_app" track call so that the guard in track(Context, String, Map)
        // lets that first event through.
        mInitConfig = true;
        HashMap<String, Object> event = new HashMap<String, Object>();
        // Goes through track(String, Map), which relies on mContext set above; the empty map is
        // filled with the shared attributes.
        track("open_app", event);
    }

    public void setUserProfile(Context context, String key, Object value) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        LogUtil.d(TAG, "用户属性设置 key:" + key + ",value:" + value);
        AnalysysAgent.profileSet(context, key, value);
    }

    
    public void setUserProfile(Context context, Map<String, Object> property) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        // Serialised only for the debug log; the agent receives the map itself.
        String jsonString = JSON.toJSONString(property);
        LogUtil.d(TAG, "用户属性设置:" + jsonString);
        AnalysysAgent.profileSet(context, property);
    }
    
    /**
     * Builds the profile set at role creation; role_id comes from the value cached at the last
     * "enter_server" rather than from userExtData.
     */
    private void createRoleInfo(Context context, Map<String, String> userExtData) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        Map<String, Object> property = new HashMap<String, Object>();
        String serverId = userExtData.get("ZONE_ID");
        property.put("role_id", mRoleId);
        // An empty or missing ZONE_ID is stored as the literal string "null".
        property.put("server", TextUtils.isEmpty(serverId) ? "null" : serverId);
        long times = System.currentTimeMillis();
        // Install date is the current epoch milliseconds, sent as a string.
        property.put("install_date", times + "");
        if(mChannelInfo != null) {
            String channel = mChannelInfo.getChannel();
            property.put("install_creative", channel); // 安装渠道
            String biSnid = ChannelInfo.BI_SNID;
            property.put("snid", biSnid); // snid
            String biGameId = ChannelInfo.BI_GAME_ID;
            property.put("gameid", biGameId); // gameid
            property.put("appsflyer_id", "");
        }
        setUserProfile(context, property);
    }
    
    /**
     * 
     * descrption: 用户行为需要记录的信息
     * @param context
     * @param userExtData key使用UserExtDataKeys进行定义
     */
    public void track(Context context, Map<String, String> userExtData) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        try {
            String action = userExtData.get("ACTION");
            if(action == null) {
                LogUtil.e(TAG, "action is null!");
                return;
            }
            
            
            // Codes "1", "3" and "2" are renamed to event names; any other code in the list keeps
            // its raw code as the event name but still gets the cached role fields.
            if(UserExtDataKeys.BASE_ATION_LIST.contains(action)) { // 动作换为sdk自定义的action
                if("1".equals(action)) {
                    action = "enter_server"; // 进入服务器
                    mRoleId = userExtData.get("ROLE_ID");
                    // Null or empty values are stored as "" so that later events never send null
                    // for these fields.
                    mRoleId = TextUtils.isEmpty(mRoleId) ? "" : mRoleId;
                    mServerId = userExtData.get("ZONE_ID");
                    mServerId = TextUtils.isEmpty(mServerId) ? "" : mServerId;
                    String roleLevel = userExtData.get("ROLE_LEVEL");
                    mRoleLevel = TextUtils.isEmpty(roleLevel) ? "" : roleLevel;
                    String vip = userExtData.get("VIP");
                    mVip = TextUtils.isEmpty(vip) ? "" : vip;
                    String roleName = userExtData.get("ROLE_NAME");
                    Map<String, Object> property = new HashMap<String, Object>();
                    // ROLE_NAME is put as-is and may be null.
                    property.put("role_name", roleName);
                    property.put("vip_level", mVip);
                    setUserProfile(context, property);
                } else if("3".equals(action)) {
                    action = "create_role"; // 创建角色
                    createRoleInfo(context, userExtData);
                } else if("2".equals(action)) {
                    action = "level_up"; // 角色升级
                    String roleLevel = userExtData.get("ROLE_LEVEL");
                    mRoleLevel = TextUtils.isEmpty(roleLevel) ? "" : roleLevel;
                    String vip = userExtData.get("VIP");
                    mVip = TextUtils.isEmpty(vip) ? "" : vip;
                    setUserProfile(context, "level_up", mRoleLevel);
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("role_id", mRoleId);
                map.put("zone_id", mServerId);
                map.put("role_level", mRoleLevel);
                map.put("vip_level", mVip);
                // getInstance() returns this same singleton, so this reports with the cached role
                // fields just updated.
                getInstance().track(context, action, map);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                // Actions outside the list are sent with every entry of userExtData, ACTION
                // included.
                map.putAll(userExtData);
                getInstance().track(context, action, map);
            }
        } catch(Exception e) {
            LogUtil.e("analyseSys send exception:" + e.getMessage());
        }
    }
    
    /**
     * 
     * descrption: 计费事件
     * @param context
     * @param eventName 事件名称
     * @param payParams 计费事件所需要的参数
     */
    public void track(Context context, String eventName, PayParams payParams, String reason, String status) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        try {
             int amount = payParams.getAmount();// 购买物品的总价
             int count = payParams.getCount();// 购买物品的数量
             String itemId = payParams.getItemId();// 购买物品，物品编号
             String itemName = payParams.getItemName();// 购买物品，物品名称
             Map<String, Object> events = new HashMap<String, Object>();
             if (!events.isEmpty()) 
                 events.clear();
             events.put("item_count", count);
             events.put("price", amount);
             events.put("item_name", itemName);
             events.put("item_id", itemId);
             Map<String, Object> roleInfo = getRoleInfo();
             events.putAll(roleInfo);
             // A null eventName throws here and is caught below, so no event is sent.
             if (eventName.equals("payment")) {
                 reason = TextUtils.isEmpty(reason)?"":reason;
                 String currency = payParams.getExtendParam("currency");
                 // Example: no "currency" extend parameter gives currency "CNY"; "USD" is passed
                 // through unchanged.
                 if(TextUtils.isEmpty(currency)){
                     currency="CNY";
                     events.put("currency", currency);
                 }else {
                     events.put("currency", currency);
                 }
                 String provider="";
                 String transactionId=ORDERED_ID_INFO;
                 events.put("pay_status", status);
                 // A null status throws here and the event is dropped by the catch below; any
                 // status other than "success" reports the given reason, or "" when it is empty.
                 if(status.equals("success")){
                     events.put("fail_reason", "");
                 }else{
                     events.put("fail_reason", reason);
                 }
                 events.put("provider", provider);
                 events.put("transactionid", transactionId);
             }
             track(context, eventName, events);
        } catch(Exception e) {
            LogUtil.e("analyseSys send exception:" + e.getMessage());
        }
    }
    
    /**
     * Snapshot of the cached role fields; its values are null before the first "enter_server"
     * action.
     */
    private Map<String, Object> getRoleInfo() {
        Map<String, Object> roleInfo = new HashMap<>();
        roleInfo.put("role_id", mRoleId);
        roleInfo.put("zone_id", mServerId);
        roleInfo.put("role_level", mRoleLevel);
        roleInfo.put("vip_level", mVip);
        return roleInfo;
    }
    
    /**
     * 
     * descrption: 自定义事件 获取上下文的方式由mContext来提供
     * @param eventName
     * @param event 需要上传的事件信息
     */
    public void track(String eventName, Map<String, Object> event) {
        if(mContext != null) {
            track(mContext, eventName, event);
        }
    }
    
    
    /**
     * 
     * descrption: 自定义事件
     * @param context
     * @param eventName 事件名称
     * @param event 需要上传的事件信息
     */
    public void track(Context context, String eventName, Map<String, Object> event) {
        if(!mInitConfig) {
            LogUtil.d("analysysAgent don't init or parameter not configured");
            return;
        }
        Map<String, String> attributes = getAttribute(context);
        event.putAll(attributes);
        String jsonString = JSON.toJSONString(event);
        LogUtil.d(TAG, "用户通用事件报送 action:" + eventName + ", values:" + jsonString);
        AnalysysAgent.track(context, eventName, event);
    }
    
    /**
     * Builds the attributes merged into every event; each key is always present and falls back to
     * "" or a default when its source is missing.
     */
    private Map<String, String> getAttribute(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        String sdkVersion = FastSdk.getSdkVersion();
        if (TextUtils.isEmpty(sdkVersion)) {
            // An empty SDK version is reported as "1.0".
            sdkVersion = "1.0";
        }
        info.put("sdk_version", sdkVersion); //pull: SDK版本
        // The version name is fetched once and reused, and is looked up again only while
        // Strings.isNullOrEmpty reports the cached value empty.
        if (Strings.isNullOrEmpty(mVersionName)) {
            mVersionName = getVersionName(context);
        }
        info.put("game_version", mVersionName); //pull: 游戏版本，从packageinfo中取
        
        UserLoginResponse userLoginResponse = AbstractChannelInterfaceImpl.userLoginResponse;
        // belrevex_id is the uid from the last login response, or "" when no login response is
        // set; a null uid becomes the string "null".
        if (userLoginResponse != null) {
        	Long uid = userLoginResponse.getUid();
            info.put("belrevex_id", uid + ""); //pull: 呼噜UID，从登录结果中获取
        } else {
        	info.put("belrevex_id", "");
        }
        
        info.put("snid", ChannelInfo.BI_SNID); //BI数据运营id
        info.put("gameid", ChannelInfo.BI_GAME_ID); //BI数据游戏id
        
        if(mChannelInfo != null) {
            String packageName = mChannelInfo.getPackageName();
            info.put("package_name", packageName); //pull: 包名
            info.put("channel", mChannelInfo.getChannel()); //push: 渠道
        } else {
            // Without channel data the package name comes from PackageManager and the channel is
            // sent empty.
            String packageName = getPackageName(context);
            info.put("package_name", packageName); //pull: 包名
            info.put("channel", ""); //push: 渠道
        }
        
        if(mBuildPackageInfo != null && mBuildPackageInfo.getChannelInfo() != null) {
            Integer id = mBuildPackageInfo.getChannelInfo().getId();
            // A null channel id becomes the string "null".
            info.put("channelid", id + ""); //pull: 呼噜渠道号
        } else {
            info.put("channelid", "");
        }
        
        info.put("appsflyer_id", "");
        return info;
    }
    
    /**
     * Returns "" when the package cannot be found.
     */
    private String getPackageName(Context context) {
        // 获取 packagemanager 的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String packName = "";
        try {
            packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            packName = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packName;
    }
    
    /**
     * Returns "" when the package cannot be found; a package with no versionName yields null,
     * which getAttribute then sends as game_version.
     */
    private String getVersionName(Context context) {
        // 获取 packagemanager 的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
