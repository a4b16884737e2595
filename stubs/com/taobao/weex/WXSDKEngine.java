// Stand-in for the script engine's registry: it keeps each module class under the name scripts call it by.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    /** The host's side: the module class registered under that name, or null. */
    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }
}
