/*
 * Runs the host start-up and one init call with the agreement and offlinetoken flags, and prints
 * what arrives on either callback; nothing is asserted, so a run only shows output.
 */
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.valtavio.bbcad.module.upush.UPushHookProxy;
import com.valtavio.bbcad.module.upush.UPushModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part under Robolectric: starts the plug-in, calls the module registered as
 * nrb-upush-plugin as a script would, and prints each JSON that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host start-up has to come before the lookup on the next line, because the lookup
        // only finds a module class that has been registered under that name.
        new UPushHookProxy().onCreate(app);
        // The registry holds a class, not an instance, so the module is made through its
        // no-argument constructor.
        UPushModule module = (UPushModule) WXSDKEngine.getModule("nrb-upush-plugin").getDeclaredConstructor().newInstance();
        // Gives the module the context it runs in, as the host would.
        module.mWXSDKInstance = new WXSDKInstance(app);

        // Both callbacks feed one queue, so results print in the order they arrive, whichever
        // thread adds them.
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        module.addCustomMessageListener(message -> results.add("listener: " + message));
        module.init(JSONObject.parseObject("{\"agreement\":1,\"offlinetoken\":1}"), result -> results.add("init: " + result));
        // Keeps printing until three seconds pass with nothing new, so results that worker threads
        // deliver late still appear; the first such gap ends the run.
        for (Object result; (result = results.poll(3, TimeUnit.SECONDS)) != null; ) {
            System.out.println(result);
        }
    }
}
