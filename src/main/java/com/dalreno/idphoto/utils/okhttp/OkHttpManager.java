/*
 * Returns a new Handler bound to the main thread's looper on each call.
 */
package com.dalreno.idphoto.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

public class OkHttpManager {
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
