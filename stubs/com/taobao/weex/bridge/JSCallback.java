// Stand-in for the script engine's callback into a script.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Hands the data to the script; the callback stays usable for later calls. */
    void invokeAndKeepAlive(Object data);
}
