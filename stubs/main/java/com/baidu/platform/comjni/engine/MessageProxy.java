/*
 * Plain stand-in of the Baidu map SDK's MessageProxy (stubs/, not part of the app): handlers
 * registered by message code; dispatchMessage is where the engine's messages come in (the real
 * one is called by the native engine) and posts them to every handler of that code.
 */
package com.baidu.platform.comjni.engine;

import com.baidu.platform.comapi.util.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProxy {
    private static final Map<Integer, List<i>> handlers = new HashMap<>();

    public static synchronized void registerMessageHandler(int what, i handler) {
        handlers.computeIfAbsent(what, k -> new ArrayList<>()).add(handler);
    }

    public static synchronized void unRegisterMessageHandler(int what, i handler) {
        List<i> list = handlers.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }

    public static synchronized void dispatchMessage(int what, int arg1, int arg2, long arg3) {
        List<i> list = handlers.get(what);
        if (list != null) {
            for (i handler : list) {
                handler.obtainMessage(what, arg1, arg2, arg3).sendToTarget();
            }
        }
    }
}
