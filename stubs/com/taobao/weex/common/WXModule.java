// Stand-in for the script engine's module base class; the host sets the instance that the module runs in.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
