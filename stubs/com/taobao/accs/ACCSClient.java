// Stand-in for the push connection's client: init keeps the config under its tag.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {
        AccsClientConfig.configs.put(config.getTag(), config);
    }
}
