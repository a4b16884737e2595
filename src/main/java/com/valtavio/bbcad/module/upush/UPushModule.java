/*
 * Weex module that links JS code to the UPushSdkEngine singleton. init installs an engine handler
 * that turns SDK events into JSON objects for the caller's callback and reads three integer flags
 * from the config. It then either starts the full SDK init or tells JS to call delayInit once the
 * privacy policy is accepted. Custom messages and notification clicks all go to one static
 * callback set by addCustomMessageListener, which every module instance shares. Callbacks use
 * invokeAndKeepAlive so the same JS function can fire many times.
 */
package com.valtavio.bbcad.module.upush;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.aaid.HmsInstanceId;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class UPushModule extends WXModule {
    /**
     * Static and shared, so the last addCustomMessageListener call wins; until one is made,
     * onReceived drops every message.
     */
    private static JSCallback jsCallback;

    @JSMethod(uiThread = true)
    public void init(JSONObject config, JSCallback invocationCallback) {
        try {
            // Installing the handler also makes the engine drain any click messages it queued
            // while it had no handler, and they arrive here through onClickNotifycation.
            UPushSdkEngine.getInstance().setMessageHandler(new UPushSdkEngine.UPushSdkEngineMessageHandler() {
                @Override
                public void onInitSuccess(String token) {
                    JSONObject rev = new JSONObject();
                    // The success field is a string: "0" on success and "-1" on failure.
                    rev.put("success", "0");
                    rev.put("device_token", token);
                    // Channel is read from app meta-data, the same key the engine passes to
                    // UMConfigure.
                    rev.put("channel", Config.getMetaDataFromApplication(mWXSDKInstance.getContext(), "UMENG_CHANNEL"));
                    if (invocationCallback != null) {
                        invocationCallback.invokeAndKeepAlive(rev);
                    }
                }

                @Override
                public void onInitFailure(String errorCode, String errorMsg) {
                    JSONObject rev = new JSONObject();
                    rev.put("success", "-1");
                    // Code and message are joined with no separator, so "500" and "timeout" become
                    // "500timeout".
                    rev.put("errmsg", errorCode + errorMsg);
                    if (invocationCallback != null) {
                        invocationCallback.invokeAndKeepAlive(rev);
                    }
                }

                @Override
                public void dealWithCustomMessage(Context context, JSONObject msg) {
                    onReceived(msg);
                }

                @Override
                public void onClickNotifycation(JSONObject msg) {
                    onReceived(msg);
                }

                @Override
                public Notification getNotification(Context context, JSONObject msg) {
                    // Returning null makes the engine fall back to the SDK's default notification
                    // style.
                    return null;
                }
            });
            // Each flag counts only when the key exists and its int value is exactly 1, e.g.
            // {"offlinetoken":1}; the engine reads these flags inside init, so they must be set
            // before it.
            if(config!=null && config.containsKey("offlinetoken") && config.getIntValue("offlinetoken")==1) {
                UPushSdkEngine.getInstance().setTraceOfflineToken(true);
            }
            if(config!=null && config.containsKey("logcat") && config.getIntValue("logcat")==1) {
                UPushSdkEngine.getInstance().setTraceLogcat(true);
            }
            // Without agreement equal to 1, including a null config, only the hook's preInit has
            // run; the caller gets a "-1" reply and must call delayInit later.
            if(config!=null && config.containsKey("agreement") && config.getIntValue("agreement")==1) {
                UPushSdkEngine.getInstance().init(mWXSDKInstance.getContext());
            } else {
                JSONObject obj = new JSONObject();
                obj.put("success", "-1");
                obj.put("errmsg", "SDK预初始化完成，用户同意《隐私政策》后请在主线程调用延迟初始化方法初始化：delayInit({})");
                if(invocationCallback!=null){
                    invocationCallback.invokeAndKeepAlive(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error2", e.toString());
        }
    }

    @JSMethod(uiThread = true)
    public void delayInit(JSONObject config) {
        // Ignores its config argument, so trace flags can only come from an earlier init call;
        // without a prior init no handler is set and the token result reaches no JS callback.
        UPushSdkEngine.getInstance().init(mWXSDKInstance.getContext());
    }


    @JSMethod
    public void addCustomMessageListener(JSCallback js) {
        UPushModule.jsCallback = js;
    }

    /**
     * Static entry point used by the engine handler; null messages return early and are not
     * forwarded.
     */
    public static void onReceived(JSONObject msg) {
        Log.d("error2", "onreceived="+msg);
        if (msg == null) {
            return;
        }
        if (UPushModule.jsCallback != null) {
            UPushModule.jsCallback.invokeAndKeepAlive(msg);
        }
    }

    /**
     * On a background thread, waits 2 seconds and then asks HMS for a token, only logging the
     * result or the error.
     */
    private void getHuaweiToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String token = HmsInstanceId.getInstance(mWXSDKInstance.getContext()).getToken("abc", "HCM");
                    Log.d("error2", "get token: " + token);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error2", "getHuaweiToken error", e);
                }
            }
        }).start();
    }
}
