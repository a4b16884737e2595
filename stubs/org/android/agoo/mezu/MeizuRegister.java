// Stand-in for the Meizu push channel: the token derived from the app id and key is written to the
// device log as the vendor's receiver does.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        // Built locally here; the real Meizu token is issued by its push service.
        String token = UUID.nameUUIDFromBytes(("meizu/" + appId + "/" + appKey).getBytes()).toString().replace("-", "");
        Log.i("MeizuPushReceiver", "onRegister pushId:" + token);
    }
}
