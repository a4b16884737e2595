// Stand-in for the Oppo push channel: the token derived from the app key and secret is written to the
// device log as the vendor's callback does.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        // Built locally here; the real Oppo token is issued by its push service.
        String token = UUID.nameUUIDFromBytes(("oppo/" + appKey + "/" + appSecret).getBytes()).toString().replace("-", "");
        Log.i("OppoPush", "onRegister regId=" + token);
    }
}
