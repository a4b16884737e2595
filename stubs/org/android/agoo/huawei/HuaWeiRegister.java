// Stand-in for the Huawei push channel: the token for the app id in the overlaid config is written to
// the device log as the vendor's service does.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;

public class HuaWeiRegister {
    public static void register(Application application) {
        String appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id");
        String token = HmsInstanceId.getInstance(application).getToken(appId, "HCM");
        Log.i("HuaweiPushMessageService", "onToken:" + token);
    }
}
