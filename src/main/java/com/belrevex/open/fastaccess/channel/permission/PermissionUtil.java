/*
 * Requests READ_PHONE_STATE and runs a Permission's callBack once. It runs immediately when the
 * permission is already granted, and otherwise after onRequestPermissionsResult arrives with the
 * matching request code. One static slot holds the waiting Permission, so a second request made
 * before the answer replaces the first, whose callBack then never runs.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the phone-state permission the SDK reads (device id). The kept Permission's callBack()
 * runs once the answer is in, granted or refused: init goes on either way.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 10086;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static Permission pending;

    public static void requestPermission(Activity activity, Permission permission, ChannelInfo channelInfo) {
        LogUtil.d("requestPermission channel=" + (channelInfo == null ? null : channelInfo.getChannel()));
        // checkSelfPermission and requestPermissions on Activity need API 23 or newer.
        if (activity.checkSelfPermission(PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            permission.callBack();
            return;
        }
        // Stored before the request so that the result handler can find it.
        pending = permission;
        activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored, and so are answers that arrive with nothing waiting.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Permission permission = pending;
        // Cleared before the callback so that a repeated result cannot run callBack twice.
        pending = null;
        Map<String, String> details = new HashMap<String, String>();
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            // A missing grant entry counts as denied; for example, two permissions with only one
            // result mark the second as denied.
            boolean granted = grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            details.put(permissions[i], granted ? "granted" : "denied");
        }
        LogUtil.d("onRequestPermissionsResult " + details);
        permission.setPermissionsDetails(details);
        permission.callBack();
    }

    public static void onResume(Context context) {
        LogUtil.d("PermissionUtil onResume, waiting=" + (pending != null));
    }

    public static void onStop(Context context) {
        LogUtil.d("PermissionUtil onStop");
    }
}
