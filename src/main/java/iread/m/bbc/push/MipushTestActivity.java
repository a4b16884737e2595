/*
 * Handles clicks on push notifications that arrive through the notification-click base activity.
 * When a message arrives, onMessage passes its "body" extra to the push engine singleton. On
 * resume, the activity logs every non-null extra, starts the app's launch activity in a new task
 * carrying those extras, and finishes itself. onNewIntent stores the newest intent so that the
 * next onResume forwards its extras.
 */
package iread.m.bbc.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valtavio.bbcad.module.upush.Config;
import com.valtavio.bbcad.module.upush.R;
import com.valtavio.bbcad.module.upush.UPushSdkEngine;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {
    private static String TAG = MipushTestActivity.class.getName();
    private TextView mipushTextView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mipush);
        mipushTextView = findViewById(R.id.mipushTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(Config.getProcessName(this));
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The incoming extras are copied onto the launch intent, so the app's entry activity
        // receives the same keys that the notification click carried.
        launcherIntent.putExtras(getIntent());
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            for (String key : bundle.keySet()) {
                // Each key is read in its own try block, so a value that fails to load or print
                // only skips that key, and the remaining keys are still logged.
                try {
                    Object value = bundle.get(key);
                    if (null == value) {
                        continue;
                    }
                    Log.e("error2", "MipushTestActivity.resume -----" + key + " : " + value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        startActivity(launcherIntent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the first intent, and stale
        // extras would be forwarded.
        setIntent(intent);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if (null == intent) {
            return;
        }
        try {
            String body = intent.getStringExtra("body");
            Log.e("error2", "MipushTestActivity.onMessage=" + body);
            UPushSdkEngine.getInstance().onMessage(body);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error2", "MipushTestActivity.onMessage error", e);
        }
    }
}
