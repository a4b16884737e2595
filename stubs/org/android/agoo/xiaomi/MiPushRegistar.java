// Stand-in for the Xiaomi push channel: the token derived from the app id and key is written to the
// device log as the vendor's receiver does.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        // Built locally here; the real Xiaomi token is issued by its push service.
        String token = UUID.nameUUIDFromBytes(("xiaomi/" + appId + "/" + appKey).getBytes()).toString().replace("-", "");
        Log.i("MiPushBroadcastReceiver", "onReceiveRegisterResult:" + token);
    }
}
