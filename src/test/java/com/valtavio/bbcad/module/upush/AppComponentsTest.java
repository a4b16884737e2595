/*
 * Checks, under Robolectric, the components that handle push clicks, vendor broadcasts and two
 * callback activities. Messages sent to the listener land in one queue. Each component is either
 * resolved through the package manager, which proves it is declared, or run through its lifecycle
 * with an intent. The test then reads what the component started, what it sent to the listener and
 * whether it finished.
 */
package com.valtavio.bbcad.module.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import iread.m.bbc.push.MipushTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> messages = new LinkedBlockingQueue<>();

    @Before
    public void setListener() {
        // A module made directly is enough here, because the listener it is given is where the
        // click activity's body arrives.
        UPushModule module = new UPushModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
        module.addCustomMessageListener(messages::add);
        // Init runs with no agreement and a null callback, since these tests never wait for an
        // init result.
        module.init(new JSONObject(), null);
    }

    @Test
    public void vendorClickHandsBodyToListenerAndOpensLauncher() throws Exception {
        Intent click = new Intent(app, MipushTestActivity.class).putExtra("body", "{\"msg_id\":\"v1\"}").putExtra("k", "v");
        // setup() runs the activity's lifecycle, during which the body extra reaches the listener
        // as a parsed JSON object, so msg_id reads back as v1.
        Activity activity = Robolectric.buildActivity(MipushTestActivity.class, click).setup().get();
        assertEquals("v1", ((JSONObject) messages.poll(5, TimeUnit.SECONDS)).get("msg_id"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets io.dcloud.PandoraEntry, keeps the click's other extras such
        // as k, and carries the new-task flag.
        assertEquals("io.dcloud.PandoraEntry", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());

        // A second launch with no body extra must send nothing, shown by 300 ms with no message.
        Robolectric.buildActivity(MipushTestActivity.class, new Intent(app, MipushTestActivity.class)).setup();
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void meizuReceiverTakesVendorBroadcastsAndDoesNothing() {
        Intent broadcast = new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName());
        // Resolving the action inside this package proves the receiver is declared for it; the
        // check takes the first match.
        assertEquals(MeizuTestReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name);
        app.sendBroadcast(broadcast);
        // idle() delivers the queued broadcast on the main looper before the check that nothing
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weixinCallbackActivitiesOpenAtTheirDeclaredNames() throws Exception {
        for (String name : new String[]{"norlalix.t97.wxapi.WXEntryActivity", "norlalix.t97.wxapi.WXPayEntryActivity"}) {
            Intent intent = new Intent().setClassName(app.getPackageName(), name);
            // Each name must resolve to an exported activity in this package and must finish
            // during its own setup.
            assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            assertTrue(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
        }
    }
}
