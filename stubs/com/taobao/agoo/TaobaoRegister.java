// Stand-in for the push channel's registration: it takes the connection config by a tag that was initialized.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.AccsClientConfig;

public class TaobaoRegister {
    private static String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        if (AccsClientConfig.getConfigByTag(tag) == null) {
            throw new IllegalStateException("no ACCS config initialized for tag " + tag);
        }
        accsConfigTag = tag;
    }

    public static String getAccsConfigTag() {
        return accsConfigTag;
    }
}
