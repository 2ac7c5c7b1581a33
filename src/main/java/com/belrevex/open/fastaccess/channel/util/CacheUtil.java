/*
 * Gives the absolute path of a file named key in the app's private files directory, without
 * touching the disk.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    /**
     * 缓存文件路径（应用 files 目录下，以 key 为文件名），只给出路径，不创建文件
     */
    public static String getCachePath(Context context, String key) {
        return new File(context.getFilesDir(), key).getAbsolutePath();
    }
}
