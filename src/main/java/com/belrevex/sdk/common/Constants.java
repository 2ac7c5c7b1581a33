/*
 * Holds a built-in JSON string of channel and build-package settings: a channelInfo object whose
 * extendInfo is itself an escaped JSON string, build ids and flags, several service URLs on one
 * test host, and a tripartitleAccount object of keys for third-party services.
 */
package com.belrevex.sdk.common;

/**
 * defaultJsonConfig is public, static and not final, so any code can replace it before it is read;
 * the triple backslash escapes keep the nested quotes inside extendInfo valid JSON.
 */
public class Constants {

    /** BuildPackageInfo of the test channel "fastaccess", used when the game ships no channel_config.json. */
    public static String defaultJsonConfig = "{"
            + "\"channelInfo\":{\"id\":1,\"channel\":\"fastaccess\",\"productId\":1,"
            + "\"packageName\":\"com.belrevex.fastaccess.sdk\",\"channelName\":\"测试渠道\","
            + "\"extendInfo\":\"{\\\"privacyAgreement\\\":\\\"1\\\"}\"},"
            + "\"buildPackageId\":1,\"productId\":1,\"version\":\"2.7\",\"single\":false,"
            + "\"accessOpenApiUrl\":\"http://sdk.fastaccess.test:18380\","
            + "\"chargeOpenApiUrl\":\"http://sdk.fastaccess.test:18380/charge\","
            + "\"customServiceApiUrl\":\"http://sdk.fastaccess.test:18380/customerService.html\","
            + "\"privacyAgreementUrl\":\"http://sdk.fastaccess.test:18380/agreement/privacyAgreement.html\","
            + "\"userPrivaceAgreementUrl\":\"http://sdk.fastaccess.test:18380/agreement/userPrivaceAgreement.html\","
            + "\"childProtectionUrl\":\"http://sdk.fastaccess.test:18380/agreement/childProtection.html\","
            + "\"tripartiteAgreementUrl\":\"http://sdk.fastaccess.test:18380/agreement/tripartiteAgreement.html\","
            + "\"tripartitleAccount\":{\"fzAppKey\":\"fastaccess-test\","
            + "\"fzScheme\":\"http://sdk.fastaccess.test:18380/analytics\",\"fzDebug\":\"1\","
            + "\"reyunAppKey\":\"fastaccess-test\",\"reyunAppId\":\"1\","
            + "\"androidBuglyAppid\":\"fastaccess-test\",\"androidCstAppId\":\"fastaccess-test\"}"
            + "}";
}
