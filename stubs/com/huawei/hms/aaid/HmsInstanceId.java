// Stand-in for Huawei's token SDK: the token is derived from the app id and scope it is asked for.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        return UUID.nameUUIDFromBytes(("huawei/" + appId + "/" + scope).getBytes()).toString().replace("-", "");
    }
}
