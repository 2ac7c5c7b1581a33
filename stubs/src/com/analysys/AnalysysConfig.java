package com.analysys;

/**
 * Stand-in for the config class of the Analysys (易观方舟) Android analytics SDK, whose artifact the
 * registry does not have. Only the setters AnalyseSysUtil calls; the values are kept.
 */
public class AnalysysConfig {

    private String appKey;
    /**
     * These flags are kept but never read here, unlike the Analysys SDK.
     */
    private boolean autoProfile;
    private boolean autoTrackCrash;
    private boolean autoTrackDeviceId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAutoProfile(boolean autoProfile) {
        this.autoProfile = autoProfile;
    }

    public void setAutoTrackCrash(boolean autoTrackCrash) {
        this.autoTrackCrash = autoTrackCrash;
    }

    public void setAutoTrackDeviceId(boolean autoTrackDeviceId) {
        this.autoTrackDeviceId = autoTrackDeviceId;
    }
}
