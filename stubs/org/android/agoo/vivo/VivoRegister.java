// Stand-in for the vivo push channel: the token derived from the app's vivo meta-data is written to
// the device log as the vendor's receiver does.
package org.android.agoo.vivo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class VivoRegister {
    public static void register(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String id = "vivo/" + metaData.get("com.vivo.push.app_id") + "/" + metaData.get("com.vivo.push.api_key");
            // Built locally here; the real vivo token is issued by its push service.
            String token = UUID.nameUUIDFromBytes(id.getBytes()).toString().replace("-", "");
            Log.i("PushMessageReceiver", "onReceiveRegId:" + token);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PushMessageReceiver", "register failed", e);
        }
    }
}
