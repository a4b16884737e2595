// Stand-in for the push SDK's agent: it registers this device and keeps the handlers through which
// the push service's side delivers messages and clicks.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** At most this many of the notifications shown stay on screen at once. */
    public void setDisplayNotificationNumber(int number) {
        // This stub only stores the number and hides no notification, unlike the push SDK, which
        // hides older ones past the limit.
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Registers from a worker thread; the token is derived from the app key and this device. */
    public void register(final IUmengRegisterCallback callback) {
        new Thread(() -> {
            String appKey = UMConfigure.getAppKey();
            if (appKey == null || appKey.isEmpty() || UMConfigure.getSecret() == null || UMConfigure.getSecret().isEmpty()) {
                callback.onFailure("-1", "appkey or message secret is missing, call UMConfigure.init first");
                return;
            }
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            callback.onSuccess(UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString().replace("-", ""));
        }).start();
    }
}
