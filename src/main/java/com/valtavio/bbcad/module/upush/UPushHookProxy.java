/*
 * Startup hooks for the uni-app host that prepare push before any JS runs. In onCreate it first
 * overlays the Huawei AGConnect config with the bundled agconnect-services.json asset, stores the
 * Application in a static field, registers UPushModule under the name nrb-upush-plugin, and then
 * runs only the engine's preInit, leaving full init to the JS side. In onSubProcessCreate it runs
 * preInit and then init straight away. The engine reads the stored Application through
 * getApplication for Huawei registration.
 */
package com.valtavio.bbcad.module.upush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UPushHookProxy implements UniAppHookProxy {
    /**
     * Set only in onCreate; onSubProcessCreate does not set it, so getApplication returns null in
     * a process where only that hook ran.
     */
    private static Application application;

    @Override
    public void onCreate(Application application) {
        initHuaweiOfflinePush(application.getBaseContext());
        Log.e("error2", "UPushHookProxy process="+getProcessName(application, android.os.Process.myPid()));
        UPushHookProxy.application=application;
        try {
            // A failed registration is logged and swallowed, so the engine's preInit below still
            // runs.
            WXSDKEngine.registerModule("nrb-upush-plugin", UPushModule.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        UPushSdkEngine.getInstance().preInit(application.getApplicationContext());
    }

    private void initHuaweiOfflinePush(Context appContext) {
        try {
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(appContext);
            // The stream is produced lazily by get; if the asset cannot be opened, the IOException
            // is logged and get returns null.
            config.overlayWith(new LazyInputStream(appContext) {
                @Override
                public InputStream get(Context context) {
                    try {
                        return context.getAssets().open("agconnect-services.json");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("error2", "rewrite context ", e);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error2", "initHuaweiOfflinePush error:", e);
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Scans the running processes for the given pid and returns its name, or null when the list is
     * null or nothing matches; the result is used only in log lines.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onSubProcessCreate(Application application) {
        Log.e("error2", "UPushHookProxy process="+getProcessName(application, android.os.Process.myPid()));
        // preInit must come before init because init relies on the ACCS and UMConfigure
        // pre-configuration that preInit sets up.
        UPushSdkEngine.getInstance().preInit(application.getApplicationContext());
        UPushSdkEngine.getInstance().init(application.getApplicationContext());
    }
}
