/*
 * Singleton that sets up Umeng push and sends push events to a single registered handler. preInit
 * configures the ACCS client and calls UMConfigure.preInit; init then initializes the SDK,
 * registers for a device token, and installs message, notification and click handlers. In the main
 * process, init also registers each vendor channel whose keys are found in the app meta-data.
 * Clicks and trace output pass through onMessage, which forwards them to the handler or, if none
 * is set, keeps them in a bounded queue that setMessageHandler drains on a new thread. Optional
 * threads read logcat to report vendor tokens or error lines as messages.
 */
package com.valtavio.bbcad.module.upush;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class UPushSdkEngine {
    /**
     * These three strings are meta-data key names, not values; each use looks the value up through
     * Config.getMetaDataFromApplication.
     */
    public String APPKEY = "umeng_appkey_android";
    public String CHANNEL = "UMENG_CHANNEL";
    public String SECRET = "umeng_secret_android";
    /**
     * One handler at a time; each setMessageHandler replaces it, and it is read from SDK callbacks
     * and worker threads.
     */
    private UPushSdkEngineMessageHandler messageHandler = null;
    /**
     * Raw JSON strings of click and trace messages that arrived with no handler, at most 20; every
     * access synchronizes on the queue itself.
     */
    private Queue<String> msgQueue = null;
    /**
     * This flag and traceLogcat are read only in init's main-process branch, so they have effect
     * only when set before init.
     */
    private boolean traceOfflineToken;
    private boolean traceLogcat;

    private UPushSdkEngine() {
        msgQueue = new LinkedBlockingQueue<String>(20);
    }

    /**
     * The holder class creates the instance once, when it is first loaded on the first getInstance
     * call, relying on JVM class initialization.
     */
    public static UPushSdkEngine getInstance() {
        return UPushSdkEngineImpl.instance;
    }

    static class UPushSdkEngineImpl {
        public static UPushSdkEngine instance = new UPushSdkEngine();
    }

    public void setTraceOfflineToken(boolean traceOfflineToken){
        this.traceOfflineToken = traceOfflineToken;
    }

    public void setTraceLogcat(boolean traceLogcat){
        this.traceLogcat = traceLogcat;
    }

    /**
     * Draining starts right after the new handler is stored, so the drain thread sees it.
     */
    public void setMessageHandler(UPushSdkEngineMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        reCallback();
    }

    /**
     * Callback contract for the engine; getNotification may return null to keep the default
     * notification.
     */
    public interface UPushSdkEngineMessageHandler {
        void onInitSuccess(String token);

        void onInitFailure(String errorCode, String errorMessage);

        void dealWithCustomMessage(Context context, JSONObject msg);

        void onClickNotifycation(JSONObject msg);

        Notification getNotification(Context context, JSONObject msg);
    }

    /**
     * Configures the ACCS client with the app key prefixed by "umeng:", the secret and the tag
     * "default", and binds the Taobao register to that tag; failures are only logged, so preInit
     * continues.
     */
    private void fixOfflineError(Context context) {
        try {
            //解决推送消息显示乱码的问题(tag default)
            String appKey = Config.getMetaDataFromApplication(context, APPKEY);
            String appSecret = Config.getMetaDataFromApplication(context, SECRET);
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + appKey);
            builder.setAppSecret(appSecret);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error2", "解决推送消息显示乱码的问题出错，是否主进程：" + isMainProcess(context));
        }
    }

    public void preInit(Context context) {
        //解决推送消息显示乱码的问题
        fixOfflineError(context);
        Log.e("error2", "开始延迟初始化，是否主进程：" + isMainProcess(context));
        // App key and channel come from meta-data; an absent entry is passed as whatever Config
        // returns.
        UMConfigure.preInit(context, Config.getMetaDataFromApplication(context, APPKEY),
                Config.getMetaDataFromApplication(context, CHANNEL));
        Log.e("error2", "完成延迟初始化，是否主进程：" + isMainProcess(context));
    }

    /**
     * Full start-up; any exception thrown inside is caught below and reported to the handler as an
     * init failure.
     */
    public void init(Context context) {
        Log.e("error2", "开始真正初始化，是否主进程：" + isMainProcess(context));
        try {
            Log.e("error2", "process=" + Config.getProcessName(context));
            UMConfigure.setLogEnabled(true);
            try {
                // Reflection here only logs each declared field name and type of UMConfigure; it
                // changes no state.
                Class<?> configClass= Class.forName("com.umeng.commonsdk.UMConfigure");
                for (Field field : configClass.getDeclaredFields()) {
                    Log.e("xxxxxx", "ff="+field.getName()+ "   "+field.getType().getName());
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            UMConfigure.init(context, Config.getMetaDataFromApplication(context, APPKEY),
                    Config.getMetaDataFromApplication(context, CHANNEL), UMConfigure.DEVICE_TYPE_PHONE,
                    Config.getMetaDataFromApplication(context, SECRET));
            //获取消息推送代理示例
            PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.setDisplayNotificationNumber(10);
            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken
                    Log.e("error2", "device token: " + deviceToken);
                    if (messageHandler != null) {
                        messageHandler.onInitSuccess(deviceToken);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Log.e("error2", "register failed: " + errorCode + " "
                            + errorMsg);
                    if (messageHandler != null) {
                        messageHandler.onInitFailure(errorCode, errorMsg);
                    }
                }
            });
            mPushAgent.setMessageHandler(new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    if (msg != null) {
                        Log.e("error2", Config.getProcessName(context) + "   dealWithCustomMessage=" + msg.getRaw().toString());
                        if (messageHandler != null) {
                            messageHandler.dealWithCustomMessage(context, JSONObject.parseObject(msg.getRaw().toString()));
                        }
                    }
                }

                @Override
                public Notification getNotification(final Context context, UMessage msg) {
                    Log.e("error2", "getNotification---------------");
                    if (msg != null) {
                        Log.e("error2", "getNotification=" + msg.getRaw().toString());
                        if (msg.extra != null && !msg.extra.isEmpty()) {
                            Iterator<Map.Entry<String, String>> iterator = msg.extra.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();
                                Log.e("error2", "+++++++key=" + entry.getKey() + "  obj=" + entry.getValue());
                            }
                        }
                        if (messageHandler != null) {
                            Notification notification = messageHandler.getNotification(context, JSONObject.parseObject(msg.getRaw().toString()));
                            if(notification!=null){
                                Log.e("error2", "自定义通知栏样式弹出");
                                return notification;
                            }
                        }
                    }
                    Log.e("error2", "默认通知栏样式弹出");
                    return super.getNotification(context, msg);
                }
            });
            // Launch, URL and activity clicks run the SDK's default action first, then forward the
            // raw JSON through onMessage, so a click with no handler is queued. Custom actions are
            // only logged.
            mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
                @Override
                public void launchApp(Context context, UMessage msg) {
                    super.launchApp(context, msg);
                    Log.e("error2", "launchApp=" + msg.getRaw().toString());
                    onMessage(msg.getRaw().toString());
                }

                @Override
                public void openUrl(Context context, UMessage msg) {
                    super.openUrl(context, msg);
                    Log.e("error2", "openUrl=" + msg.getRaw().toString());
                    onMessage(msg.getRaw().toString());
                }

                @Override
                public void openActivity(Context context, UMessage msg) {
                    super.openActivity(context, msg);
                    Log.e("error2", "openActivity=" + msg.getRaw().toString());
                    onMessage(msg.getRaw().toString());
                }

                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    Log.e("error2", "dealWithCustomAction=" + msg.getRaw().toString());
                }
            });

            // Vendor channels are registered only in the main process; each registered channel
            // adds a tag describing how its token appears in logcat, for traceLog.
            if (isMainProcess(context)) {
                List<LogTraceTag> tags = new ArrayList<LogTraceTag>();
                //小米push：从meta-data读取App Id和App Key后注册
                String xiaomiId = Config.getMetaDataFromApplication(context, "umeng_push_xiaomi_id");
                String xiaomiKey = Config.getMetaDataFromApplication(context, "umeng_push_xiaomi_key");
                if (!TextUtils.isEmpty(xiaomiId) && !TextUtils.isEmpty(xiaomiKey)) {
                    try {
                        // Strips the literal prefixes from the meta-data values, e.g. "appid=abc"
                        // becomes "abc".
                        xiaomiId = xiaomiId.replace("appid=", "");
                        xiaomiKey = xiaomiKey.replace("appkey=", "");
                        Log.e("error2", xiaomiId + "    " + xiaomiKey);
                    } catch (Exception e) {
                        Log.e("error2", "ddddddd", e);
                    }
                    tags.add(new LogTraceTag("MiPushBroadcastReceiver", "onReceiveRegisterResult", ":", "xiaomiToken"));
                    MiPushRegistar.register(context, xiaomiId, xiaomiKey);
                }

                String appid = Config.getMetaDataFromApplication(context, "com.huawei.hms.client.appid");
                if (!TextUtils.isEmpty(appid)) {
                    tags.add(new LogTraceTag("HuaweiPushMessageService", "onToken", ":", "huaweiToken"));
                    // Uses the Application stored by the onCreate hook rather than the context
                    // passed in, so it depends on that hook having run in this process.
                    HuaWeiRegister.register(UPushHookProxy.getApplication());
                }

                //魅族push：从meta-data读取App ID和App Key后注册
                String meizuId = Config.getMetaDataFromApplication(context, "umeng_push_meizu_appid");
                String meizuKey = Config.getMetaDataFromApplication(context, "umeng_push_meizu_appkey");
                if (!TextUtils.isEmpty(meizuId) && !TextUtils.isEmpty(meizuKey)) {
                    meizuKey = meizuKey.replace("appid=", "");
                    Log.e("error2", "umeng_push_meizu_appkey="+meizuKey);
                    tags.add(new LogTraceTag("MeizuPushReceiver", "onRegister", ":", "meizuToken"));
                    MeizuRegister.register(context, meizuId, meizuKey);
                }

                //oppo push：从meta-data读取App Key和App Secret后注册
                String oppoKey = Config.getMetaDataFromApplication(context, "umeng_push_oppo_appkey");
                String oppoSecret = Config.getMetaDataFromApplication(context, "umeng_push_oppo_appsecret");
                if (!TextUtils.isEmpty(oppoKey) && !TextUtils.isEmpty(oppoSecret)) {
                    tags.add(new LogTraceTag("OppoPush", "onRegister", "=", "oppoToken"));
                    OppoRegister.register(context, oppoKey, oppoSecret);
                }

                //vivo push：meta-data中配置了api_key和app_id时注册
                String vivokey = Config.getMetaDataFromApplication(context, "com.vivo.push.api_key");
                if (!TextUtils.isEmpty(vivokey)) {
                    // Vivo needs a non-empty api_key, but for app_id only the presence of the key
                    // is checked, not its value.
                    if (Config.containsMetaData(context, "com.vivo.push.app_id")) {
                        tags.add(new LogTraceTag("PushMessageReceiver", "onReceiveRegId", ":", "vivoToken"));
                        VivoRegister.register(context);
                    }
                }
                // Tracing starts after all registrations, so the logcat scans can catch the tokens
                // those registrations log.
                if(traceOfflineToken){
                    traceLog(tags);
                }
                if(traceLogcat){
                    traceLogcat();
                }
            }
        } catch (Exception e) {
            Log.e("error2", "init error" + e.toString());
            JSONObject rev = new JSONObject();
            rev.put("success", "0");
            rev.put("errmsg", "init error" + e.toString());
            if (messageHandler != null) {
                // The handler sees code "error" and the exception text, which UPushModule joins
                // into one message.
                messageHandler.onInitFailure("error", e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the handler when both it and msg are non-null; otherwise queues the message.
     * When the queue already holds 20, the oldest is removed to make room, so a 21st message
     * evicts the first.
     */
    public void onMessage(String msg) {
        if (messageHandler != null&&msg!=null) {
            messageHandler.onClickNotifycation(JSONObject.parseObject(msg));
        } else {
            Log.d("error2", "jsCallback is null=");
            // Holding the lock makes the offer, poll and offer sequence atomic with respect to the
            // drain thread's poll.
            synchronized (msgQueue) {
                boolean isSet = msgQueue.offer(msg);
                if (!isSet) {
                    msgQueue.poll();
                    msgQueue.offer(msg);
                }
            }
        }
    }

    /**
     * Drains the queue on a new thread; each message is sent through onMessage. The drain stops
     * while the handler is null, and the messages stay queued for the next handler.
     */
    private void reCallback() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String msg = null;
                    // The handler is re-read on each pass; an empty queue ends the drain.
                    while (messageHandler != null) {
                        synchronized (msgQueue) {
                            msg = msgQueue.poll();
                        }
                        if (msg == null) {
                            break;
                        }
                        // onMessage checks the handler again, so if it was cleared after the poll,
                        // the message goes back to the tail of the queue.
                        onMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error2", "recallback error:", e);
                }
            }
        }).start();
    }

    /**
     * Fields: tag is text that must appear in a logcat line, event marks where the token part
     * starts, regex is the String.split separator, and callbackkey is the JSON key used to report
     * the token.
     */
    private class LogTraceTag {
        private String tag;
        private String event;
        private String regex;
        private String callbackkey;

        public LogTraceTag(String tag, String event, String regex, String callbackkey) {
            this.tag = tag;
            this.event = event;
            this.regex = regex;
            this.callbackkey = callbackkey;
        }
    }

    public boolean isMainProcess(Context context) {
        // Delegates the main-process check to the Umeng utility.
        return UMUtils.isMainProgress(context);
    }

    /**
     * After 5 seconds, dumps the error-level log once (logcat -d, time format, *:E) and sends each
     * line as {"logcat": line} through onMessage. With no handler, only the last 20 lines stay
     * queued.
     */
    private void traceLogcat() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        List<String> cmdList = new ArrayList<String>();
                        cmdList.add("logcat");
                        cmdList.add("-d");
                        cmdList.add("-v");
                        cmdList.add("time");
                        cmdList.add("*:E");
                        Process process = Runtime.getRuntime().exec(cmdList.toArray(new String[]{}));
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line = "";
                        while ((line = bufferedReader.readLine()) != null) {
                            JSONObject rev = new JSONObject();
                            rev.put("logcat", line);
                            onMessage(rev.toJSONString());
                        }
                        bufferedReader.close();
                        process.destroy();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Polls up to 20 times, one second apart, dumping the whole log buffer each time and scanning
     * it for any tag. Only the first token found across all tags is reported. Example: a line "...
     * MeizuPushReceiver onRegister: abc" gives eventText "onRegister: abc", the ":" split gives
     * its last part " abc", and {"meizuToken":"abc"} is sent.
     */
    private void traceLog(final List<LogTraceTag> tags) {
        try {
            if (tags != null && tags.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int times = 20;
                        boolean isFinish = false;
                        while (!isFinish) {
                            // 20 attempts with a one-second sleep before each bound the search to
                            // about 20 seconds.
                            if (times <= 0) {
                                break;
                            }
                            times--;
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                Log.d("error2", "trace log times="+times);
                                List<String> cmdList = new ArrayList<String>();
                                cmdList.add("logcat");
                                cmdList.add("-d");
                                cmdList.add("-v");
                                cmdList.add("time");

                                List<String> clearList = new ArrayList<String>();
                                clearList.add("logcat");
                                clearList.add("-c");
                                Process process = Runtime.getRuntime().exec(cmdList.toArray(new String[]{}));
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                                String line = "";
                                // The isFinish check stops reading further lines once a token is
                                // found, because the break below leaves only the tag loop.
                                while ((line = bufferedReader.readLine()) != null && !isFinish) {
                                    for (int index = 0; index < tags.size(); index++) {
                                        LogTraceTag traceTag = tags.get(index);
                                        if (line.contains(traceTag.tag)) {
                                            if (line.contains(traceTag.event)) {
                                                String eventText = line.substring(line.indexOf(traceTag.event));
                                                String[] parts = eventText.split(traceTag.regex);
                                                // A line with no separator after the event yields
                                                // one part and is skipped, so a later line or pass
                                                // can still match.
                                                if (parts.length > 1) {
                                                    String token = parts[parts.length - 1].trim();
                                                    JSONObject rev = new JSONObject();
                                                    rev.put(traceTag.callbackkey, token);
                                                    onMessage(rev.toJSONString());
                                                    isFinish = true;
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                bufferedReader.close();
                                process.destroy();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception ends the whole polling loop rather than just this
                                // pass.
                                break;
                            }
                        }
                        Log.e("error2", "tracelog finish");
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
