/*
 * Looks up the SINA_WEIBO_KEY meta-data entry of this app's own application tag and returns it as
 * a string, or null when it is absent or the package lookup fails.
 */
package com.pelvitix.hcollege.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ManifestUtil {

    public static String getSinaWeiboKey(Context context) {
        try {
            // metaData is null when the application declares no meta-data at all.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // 纯数字的值会被解析成数字，统一转成字符串
            Object key = metaData == null ? null : metaData.get("SINA_WEIBO_KEY");
            return key == null ? null : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
