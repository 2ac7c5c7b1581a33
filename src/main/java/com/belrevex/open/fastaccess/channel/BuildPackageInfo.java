/*
 * Serializable holder for a build package's channel, server, agreement and account settings, with
 * getters and setters plus methods that derive request URLs and class names from the channel. The
 * three open-API URL setters pass their input through removeLastSeparator, so the login-validate
 * and notify URLs can append paths that begin with a slash. Class names for reflective lookup are
 * built from the channel string: getOriginValue prefixes an underscore when the channel starts
 * with a digit, and the result is then case-adjusted. Every derived getter dereferences
 * channelInfo, so setChannelInfo must be called first.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构造包信息
 *
 */
public class BuildPackageInfo implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 7744887357656198045L;

    private ChannelInfo channelInfo;
    private String version;
    private String accessOpenApiUrl;
    private String chargeOpenApiUrl;
    private String forumOpenApiUrl;
    private String accessDomainSign;
    private String chargeDomainSign; //充值域名签名
    private boolean single;// 单机版
    private Integer buildPackageId;
    private Integer productId;
    private String statisticParas; //统计参数
    private JSONObject tripartitleAccount; //第三方账号信息
    /**
     * The only wrapper field given a default, Boolean false, so getBuglyDebug returns false rather
     * than null when the field is never set.
     */
    private Boolean buglyDebug = false; // buglydebug
    private Long developerUid; //开发者Uid
    private Integer snid;//游戏id
    private String customGameid; //渠道自己游戏ID
    private String customServiceApiUrl;//客服地址
    private String channelName; //渠道名称
    private Map<String, String> userExtData; //用户扩展信息

    private String privacyAgreementUrl; // 隐私协议
    private String userPrivaceAgreementUrl; //用户协议
    private String childProtectionUrl; //儿童保护
    private String tripartiteAgreementUrl; //第三方协议

    private String localType; // 本地化类型，oversea:海外

    /**
     * Appended directly after accessOpenApiUrl, which is why the setter strips one trailing slash
     * from that base.
     */
    private final static String LOGIN_VALIDATE_URL_PATH = "/login/loginByChannel.hl";

    /**
     * The %s is replaced by the raw channel string in getNotifyUrl.
     */
    private final static String NOTIFY_URL_PATH = "/validate_%s.hl";



    //获取登录验证地址
    public String getLoginValidateUrl() {
        // Query values are concatenated without URL encoding; with channel id 7 and channel 'abc'
        // the result is the access base followed by
        // '/login/loginByChannel.hl?channelId=7&channel=abc'.
        return accessOpenApiUrl +LOGIN_VALIDATE_URL_PATH
                +"?channelId="+ channelInfo.getId()+"&channel="+channelInfo.getChannel();
    }

    //获取通知地址
    public String getNotifyUrl() {
        // Uses the channel as given, without getOriginValue's underscore: channel 'abc' gives the
        // charge base followed by '/validate_abc.hl'.
        return chargeOpenApiUrl +String.format(NOTIFY_URL_PATH, channelInfo.getChannel());
    }

//--------------反射构造渠道相关对象API服务实现

    private static String CHANNEL_EXTEND_INFO_CLASS_NAME = "com.belrevex.fastaccess.provider.access.channel.%sChannelInfo";
    private static String CHANNEL_INFO_CLASS_NAME = "com.belrevex.fastaccess.provider.access.channel.ChannelInfo";
    /**
     * The first %s is a lower-case package segment and the second is an upper-case class-name
     * prefix.
     */
    private static String CHANNEL_INTERFACE_IMPL_CLASS_NAME = "com.belrevex.open.fastaccess.channel.impl.%s.%sChannelInterfaceImpl";

    public String getChannelInterfaceImplClassName() {
        // Channel '12ab' becomes '_12ab', which gives
        // '...channel.impl._12ab._12ABChannelInterfaceImpl'; Locale.ENGLISH keeps the case mapping
        // independent of the device locale.
        return String.format(CHANNEL_INTERFACE_IMPL_CLASS_NAME, getOriginValue(channelInfo.getChannel()).toLowerCase(Locale.ENGLISH),
                getOriginValue(channelInfo.getChannel()).toUpperCase(Locale.ENGLISH));
    }

    public String getChannelExtenInfoClassName() {
        // Same transformation, upper case only: '12ab' gives '...channel._12ABChannelInfo'.
        return String.format(CHANNEL_EXTEND_INFO_CLASS_NAME, getOriginValue(channelInfo.getChannel()).toUpperCase(Locale.ENGLISH));
    }

    public String getChannelInfoClassName() {
        // Returns the same fixed class name for every channel.
        return CHANNEL_INFO_CLASS_NAME ;
    }



    public BuildPackageInfo() {
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * matches() must cover the whole string, so the test means 'starts with at least one ASCII
     * digit': '12ab' and '7' give true, while 'a12' and '' give false. '.' does not match line
     * terminators, so a newline after the digits gives false.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]+.*");
        Matcher match = pattern.matcher(str);
        if( match.matches() == false ) {
            return false;
        }else {
            return true;
        }
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        // The input must not be null, because removeLastSeparator calls endsWith on it; the same
        // holds for the other two URL setters.
        this.accessOpenApiUrl = removeLastSeparator(accessOpenApiUrl);
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = removeLastSeparator(chargeOpenApiUrl);
    }

    public String getForumOpenApiUrl() {
        return forumOpenApiUrl;
    }

    public void setForumOpenApiUrl(String forumOpenApiUrl) {
        this.forumOpenApiUrl = removeLastSeparator(forumOpenApiUrl);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Strips one trailing slash. On API levels above 27 it also
     * changes the first "http:" to "https:", except for URLs that start with the listed prefixes.
     */
    private String removeLastSeparator(String url) {
        // Only one slash is removed: 'x//' becomes 'x/'.
        if( url.endsWith("/")) {
            url =url.substring(0, url.length()-1);
        }

        // The prefixes are tested after the slash is removed; an 'https:' URL is left unchanged
        // because it contains no 'http:'.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1
                && !url.startsWith("http://10")
                && !url.startsWith("http://111")
                && !url.startsWith("http://gloplatform")
                && !url.startsWith("http://accesstest")
                && !url.startsWith("http://sdk")) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }

    // ChannelType 是数字开头的话在原来前面加上下划线
    private String getOriginValue(String channel){
        // isNumber throws NullPointerException when the channel is null.
        if (isNumber(channel)) {
            return "_" + channel;
        } else {
            return channel;
        }
    }

    public String getPackageChannel() {
        // Lower-cased origin value: channel '12AB' gives '_12ab', and 'Abc' gives 'abc'.
        return getOriginValue(getChannelInfo().getChannel()).toLowerCase(Locale.ENGLISH);
    }

    public Integer getBuildPackageId() {
        return buildPackageId;
    }

    public void setBuildPackageId(Integer buildPackageId) {
        this.buildPackageId = buildPackageId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getDeveloperUid() {
        return developerUid;
    }

    public void setDeveloperUid(Long developerUid) {
        this.developerUid = developerUid;
    }

    public String getStatisticParas() {
        return statisticParas;
    }

    public void setStatisticParas(String statisticParas) {
        this.statisticParas = statisticParas;
    }

    public JSONObject getTripartitleAccount() {
        return tripartitleAccount;
    }

    public void setTripartitleAccount(JSONObject tripartitleAccount) {
        this.tripartitleAccount = tripartitleAccount;
    }

    public String getCustomGameid() {
        return customGameid;
    }

    public void setCustomGameid(String customGameid) {
        this.customGameid = customGameid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Map<String, String> getUserExtData() {
        return userExtData;
    }

    public void setUserExtData(Map<String, String> userExtData) {
        this.userExtData = userExtData;
    }

    public String getCustomServiceApiUrl() {
        return customServiceApiUrl;
    }

    public void setCustomServiceApiUrl(String customServiceApiUrl) {
        this.customServiceApiUrl = customServiceApiUrl;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public boolean isOversea() {
        // Exact, case-sensitive comparison: 'Oversea' or null gives false.
        return localType != null && localType.equals("oversea");
    }

    public String getAccessDomainSign() {
        return accessDomainSign;
    }

    public void setAccessDomainSign(String accessDomainSign) {
        this.accessDomainSign = accessDomainSign;
    }

    public String getChargeDomainSign() {
        return chargeDomainSign;
    }

    public void setChargeDomainSign(String chargeDomainSign) {
        this.chargeDomainSign = chargeDomainSign;
    }

    public Integer getSnid() {
        return snid;
    }

    public void setSnid(Integer snid) {
        this.snid = snid;
    }

    public Boolean getBuglyDebug() {
        return buglyDebug;
    }

    public void setBuglyDebug(Boolean buglyDebug) {
        this.buglyDebug = buglyDebug;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getUserPrivaceAgreementUrl() {
        return userPrivaceAgreementUrl;
    }

    public void setUserPrivaceAgreementUrl(String userPrivaceAgreementUrl) {
        this.userPrivaceAgreementUrl = userPrivaceAgreementUrl;
    }

    public String getChildProtectionUrl() {
        return childProtectionUrl;
    }

    public void setChildProtectionUrl(String childProtectionUrl) {
        this.childProtectionUrl = childProtectionUrl;
    }

    public String getTripartiteAgreementUrl() {
        return tripartiteAgreementUrl;
    }

    public void setTripartiteAgreementUrl(String tripartiteAgreementUrl) {
        this.tripartiteAgreementUrl = tripartiteAgreementUrl;
    }
}
