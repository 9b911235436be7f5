/*
 * Plain stand-in of the Baidu map SDK's com.baidu.platform.comapi.util.j (stubs/, not part of the
 * app): the engine's background executor, one daemon thread.
 */
package com.baidu.platform.comapi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class j {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "map-engine");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService b() {
        return executor;
    }
}
