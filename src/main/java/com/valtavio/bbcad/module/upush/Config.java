package com.valtavio.bbcad.module.upush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data and the current process's name.
 */
public class Config {

    /**
     * Returns the meta-data value as text (numeric values included), or null when the key is absent.
     */
    public static String getMetaDataFromApplication(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // metaData is null when the manifest declares none. A value written as a number comes back
        // as an Integer or Float, so 42 is returned as "42".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean containsMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // False both for a missing key and for an app with no meta-data at all.
        return metaData != null && metaData.containsKey(key);
    }

    /**
     * The name of the process running this code; in the main process it is the package name.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : manager.getRunningAppProcesses()) {
            // Only the entry whose pid matches this process counts; the list covers every running
            // process of the app.
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        // Null when this process is not in the list.
        return null;
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is treated like missing meta-data: callers get null or false,
            // never this exception.
            return null;
        }
    }
}
