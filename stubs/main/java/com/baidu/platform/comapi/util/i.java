/*
 * Plain stand-in of the Baidu map SDK's message handler com.baidu.platform.comapi.util.i (stubs/,
 * not part of the app): a Handler that passes each message to a(Message).
 */
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class i extends Handler {
    public i(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        a(msg);
    }

    public abstract void a(Message message);
}
