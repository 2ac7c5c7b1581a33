/*
 * Shows a modal AlertDialog saying the installed package name is not allowed; its single button is
 * the only way out.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrevex.open.fastaccess.channel.ActivityManager;
import com.belrevex.sdk.common.RStrings;

public class CustomDialogUtil {

    /** Blocking notice that this package name is not on the server's whitelist; exit finishes the game's activities. */
    public static void packageNameIllegal(Context context) {
        // setCancelable(false) blocks back-press and outside taps, so the user has to press the
        // exit button.
        new AlertDialog.Builder(context)
                .setTitle(RStrings.get("Key_Notice"))
                .setMessage("当前包名不允许使用，请使用正式渠道安装包")
                .setCancelable(false)
                .setPositiveButton(RStrings.get("Key_Exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before ActivityManager.exit runs.
                        dialog.dismiss();
                        ActivityManager.getActivityManager().exit();
                    }
                })
                .show();
    }
}
