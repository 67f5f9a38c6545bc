/*
 * Returns a new handler bound to the main looper on each call.
 */
package com.obdara.app.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
