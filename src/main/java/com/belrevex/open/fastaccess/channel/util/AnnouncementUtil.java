/*
 * Reads an announcement from the init-config response and shows it in an AlertDialog for types 1
 * and 2; the boolean tells the caller whether init may go on.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.common.RStrings;

public class AnnouncementUtil {

    /**
     * Shows the init config's "announcement" {type, title, content}. type 1: a dismissible dialog;
     * type 2: a blocking dialog, and false so init stops; no announcement or another type: nothing.
     */
    public static boolean checkAnnouncementType(Activity activity, String initConfigResponse) {
        // The value field holds JSON as a string, so it is parsed a second time.
        JSONObject value = JSON.parseObject(JSON.parseObject(initConfigResponse).getString("value"));
        JSONObject announcement = value == null ? null : value.getJSONObject("announcement");
        if (announcement == null) {
            return true;
        }
        // getIntValue gives 0 for a missing type, which is treated like any unknown type.
        int type = announcement.getIntValue("type");
        if (type != 1 && type != 2) {
            return true;
        }
        String title = announcement.getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? RStrings.get("Key_Notice") : title)
                .setMessage(announcement.getString("content"));
        LogUtil.i("announcement type=" + type + ", title=" + title);
        // Type 2 has no button and is not cancellable, so the user cannot close it.
        if (type == 2) {
            builder.setCancelable(false).show();
            return false;
        }
        builder.setPositiveButton(RStrings.get("Key_Confirm"), null).show();
        return true;
    }
}
