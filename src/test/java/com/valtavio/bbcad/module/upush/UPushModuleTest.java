/*
 * Exercises the push module under Robolectric against stub SDKs: host start-up, init and delayInit
 * results, message and click delivery, messages held before init, shown notifications, sub-process
 * start-up, vendor channels and log tracing. Before each test the engine singleton is replaced and
 * a registered module is built, with its listener feeding one queue. The init callback feeds a
 * second queue. Results come from worker threads, so tests poll with timeouts rather than calling
 * into the code synchronously. Meta-data keys are removed through Robolectric's package info to
 * switch behaviour off before init reads them.
 */
package com.valtavio.bbcad.module.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UPushModuleTest {
    /**
     * These are the log tags written by the vendor channel registrations; tests check whether they
     * are empty to tell which channels started.
     */
    private static final String[] VENDOR_TAGS = {"MiPushBroadcastReceiver", "HuaweiPushMessageService",
            "MeizuPushReceiver", "OppoPush", "PushMessageReceiver"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> initResults = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> messages = new LinkedBlockingQueue<>();
    private UPushModule module;

    /** A new engine for each test, then the host's start-up and the script's listener. */
    @Before
    public void startPlugin() throws Exception {
        // The constructor is private, so reflection builds a new engine and stores it in the
        // static holder; this keeps held messages and handlers from leaking out of an earlier
        // test.
        Constructor<UPushSdkEngine> engine = UPushSdkEngine.class.getDeclaredConstructor();
        engine.setAccessible(true);
        UPushSdkEngine.UPushSdkEngineImpl.instance = engine.newInstance();
        new UPushHookProxy().onCreate(app);
        module = (UPushModule) WXSDKEngine.getModule("nrb-upush-plugin").getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(app);
        module.addCustomMessageListener(messages::add);
    }

    /**
     * Five seconds covers results delivered from worker threads, such as the stub agent's
     * registration thread; a timeout returns null and the caller's assertion then fails.
     */
    private JSONObject next(BlockingQueue<Object> queue) throws InterruptedException {
        return (JSONObject) queue.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Robolectric's mutable copy of this app's meta-data; keys removed here are missing when init
     * later reads the manifest values.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startUpRegistersModuleAndPreInitializesFromManifest() {
        // Each check reads back what start-up handed the stubs; the connection config's key is the
        // app key with umeng: in front, for example umeng:5f8e3c2a1b4d7e9f0a6c8b3d.
        assertEquals(UPushModule.class, WXSDKEngine.getModule("nrb-upush-plugin"));
        assertEquals("5f95dd0af9ab1828b3c09fb4", UMConfigure.getAppKey());
        assertEquals("official", UMConfigure.getChannel());
        assertEquals("default", TaobaoRegister.getAccsConfigTag());
        assertEquals("umeng:5f95dd0af9ab1828b3c09fb4", AccsClientConfig.getConfigByTag("default").getAppKey());
        assertEquals("104987654", AGConnectServicesConfig.fromContext(app).getString("client/app_id"));
    }

    @Test
    public void initWithAgreementSendsTokenAndChannel() throws Exception {
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        JSONObject result = next(initResults);
        assertEquals("0", result.get("success"));
        // The stub agent's token is a name-based UUID with its dashes removed, so it is 32
        // lowercase hex digits.
        assertTrue(result.getString("device_token").matches("[0-9a-f]{32}"));
        assertEquals("official", result.get("channel"));
    }

    @Test
    public void initWithoutAgreementAsksForDelayInit() throws Exception {
        // Without agreement the result is -1, with a message ending in delayInit({}), and no
        // second result follows within a second; delayInit then finishes the init, and its success
        // arrives on the same callback.
        module.init(new JSONObject(), initResults::add);
        JSONObject result = next(initResults);
        assertEquals("-1", result.get("success"));
        assertTrue(result.getString("errmsg").endsWith("delayInit({})"));
        assertNull(initResults.poll(1, TimeUnit.SECONDS));

        module.delayInit(new JSONObject());
        assertEquals("0", next(initResults).get("success"));
    }

    @Test
    public void registrationFailureReachesInitCallback() throws Exception {
        // With the secret gone, the stub agent's register reports failure, and init turns that
        // into success -1 with an errmsg that mentions the secret.
        metaData().remove("umeng_secret_android");
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        JSONObject result = next(initResults);
        assertEquals("-1", result.get("success"));
        assertTrue(result.getString("errmsg").contains("secret"));
    }

    @Test
    public void customMessagesAndClicksReachListener() throws Exception {
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        PushAgent agent = PushAgent.getInstance(app);
        // A custom display type goes to the listener whole, with body kept as a nested object.
        agent.getMessageHandler().handleMessage(app, new UMessage(new org.json.JSONObject(
                "{\"display_type\":\"custom\",\"body\":{\"custom\":\"hello\"}}")));
        assertEquals("hello", next(messages).getJSONObject("body").get("custom"));

        // A go_app click reaches the listener and starts io.dcloud.PandoraEntry.
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new org.json.JSONObject(
                "{\"msg_id\":\"a\",\"body\":{\"after_open\":\"go_app\"}}")));
        assertEquals("a", next(messages).get("msg_id"));
        assertEquals("io.dcloud.PandoraEntry", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A go_url click opens its url through ACTION_VIEW.
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new org.json.JSONObject(
                "{\"msg_id\":\"b\",\"body\":{\"after_open\":\"go_url\",\"url\":\"https://example.org/\"}}")));
        assertEquals("b", next(messages).get("msg_id"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/", view.getDataString());

        // A go_custom click sends nothing to the listener.
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new org.json.JSONObject(
                "{\"msg_id\":\"c\",\"body\":{\"after_open\":\"go_custom\"}}")));
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void clicksBeforeInitAreReplayedKeepingTheNewestTwenty() throws Exception {
        // The listener is already set, but init has not run, so these 21 messages must be held
        // rather than delivered.
        for (int i = 0; i < 21; i++) {
            UPushSdkEngine.getInstance().onMessage("{\"n\":" + i + "}");
        }
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
        // After the handler is set to null, a 300 ms wait must show 21 jsCallback lines under tag
        // error2, one for each held message.
        UPushSdkEngine.getInstance().setMessageHandler(null);
        Thread.sleep(300);
        assertEquals(21, ShadowLog.getLogsForTag("error2").stream().filter(l -> l.msg.startsWith("jsCallback")).count());
        module.init(new JSONObject(), initResults::add);
        // The replay keeps the newest 20 of the 21 messages: n runs from 1 to 20 in order, and n 0
        // is gone.
        for (int i = 1; i <= 20; i++) {
            assertEquals(i, next(messages).getIntValue("n"));
        }
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void messageWithNoListenerIsDropped() throws Exception {
        // A message that arrives while the listener is null is dropped, not held: once a listener
        // is set again, nothing arrives, and onReceived(null) sends nothing either.
        module.addCustomMessageListener(null);
        UPushModule.onReceived(JSONObject.parseObject("{\"n\":1}"));
        module.addCustomMessageListener(messages::add);
        UPushModule.onReceived(null);
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void nullNotificationFromHandlerShowsSdkDefault() throws Exception {
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(new org.json.JSONObject(
                "{\"display_type\":\"notification\",\"body\":{\"title\":\"News\",\"text\":\"Read it\"}}")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry the body's title and text in its extras.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void subProcessRunsFullInitWithoutVendorChannels() throws Exception {
        // The only running process gets this pid under the name package:channel, so the process
        // checks see a sub-process instead of the main one.
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo();
        channel.processName = app.getPackageName() + ":channel";
        channel.pid = Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(channel));
        // Only the first init result is awaited, whatever it says; the sub-process start-up then
        // has to produce a success result of its own.
        module.init(JSONObject.parseObject("{\"offlinetoken\":1}"), initResults::add);
        next(initResults);

        new UPushHookProxy().onSubProcessCreate(app);
        assertEquals("0", next(initResults).get("success"));
        // No vendor channel logs in the sub-process, and 1.5 s with no message shows that neither
        // a token nor log lines are forwarded, despite offlinetoken.
        for (String tag : VENDOR_TAGS) {
            assertTrue(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        assertNull(messages.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void vendorChannelsRegisterOnlyWithTheirMetaData() throws Exception {
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        for (String tag : VENDOR_TAGS) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        // The channel set-up also writes an error2 line, and the check matches that line in full.
        assertTrue(ShadowLog.getLogsForTag("error2").stream()
                .anyMatch(log -> log.msg.equals("2882303761518765432    5631876543210")));

        // The log is cleared so the checks below see only what the next delayInit writes.
        ShadowLog.clear();
        // With these two keys removed, the OppoPush and PushMessageReceiver tags stay empty, while
        // MiPushBroadcastReceiver, whose meta-data stays, still logs.
        metaData().remove("umeng_push_oppo_appsecret");
        metaData().remove("com.vivo.push.app_id");
        module.delayInit(new JSONObject());
        assertTrue(ShadowLog.getLogsForTag("OppoPush").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MiPushBroadcastReceiver").isEmpty());
    }

    @Test
    public void offlineTokenAndErrorLinesAreTracedFromDeviceLog() throws Exception {
        module.init(JSONObject.parseObject("{\"agreement\":1,\"offlinetoken\":1,\"logcat\":1}"), initResults::add);
        // The token is whatever follows the first colon of the first log line under that tag; a
        // line such as token:abc would have to reach the listener as xiaomiToken abc.
        String logged = ShadowLog.getLogsForTag("MiPushBroadcastReceiver").get(0).msg;
        JSONObject token = next(messages);
        assertEquals(logged.substring(logged.indexOf(':') + 1), token.getString("xiaomiToken"));

        // With logcat set, forwarded lines start within ten seconds, and each one begins with E/,
        // logcat's error priority; the loop ends after a one-second gap.
        JSONObject line = (JSONObject) messages.poll(10, TimeUnit.SECONDS);
        assertTrue(line.getString("logcat").startsWith("E/"));
        while ((line = (JSONObject) messages.poll(1, TimeUnit.SECONDS)) != null) {
            assertTrue(line.getString("logcat").startsWith("E/"));
        }
    }

    @Test
    public void noTracingWithoutFlags() throws Exception {
        // Without offlinetoken or logcat, 2.5 s pass after the init result with no listener
        // message.
        module.init(JSONObject.parseObject("{\"agreement\":1}"), initResults::add);
        assertNotNull(next(initResults));
        assertNull(messages.poll(2500, TimeUnit.MILLISECONDS));
    }
}
