package com.belrevex.open.fastaccess.channel.permission;

import java.util.Map;

/**
 * What to do once the SDK's permission request is answered.
 */
public abstract class Permission {

    /** Gets each asked permission with "granted" or "denied". */
    protected abstract void setPermissionsDetails(Map<String, String> details);

    /**
     * After a real request, runs after setPermissionsDetails. When the permission was already
     * granted, it runs alone.
     */
    public abstract void callBack();
}
