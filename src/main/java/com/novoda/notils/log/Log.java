/*
 * Sends debug, warning, error and wtf messages to android.util.Log, all under one fixed tag so
 * they can be filtered together.
 */
package com.novoda.notils.log;

/**
 * Static logging to android.util.Log under one tag.
 */
public final class Log {

    private static final String TAG = "Launcher";

    private Log() {
        // Throwing here stops even reflective construction, so the class stays purely static.
        throw new IllegalAccessError("This class should never be instantiated");
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void wtf(String message, Throwable throwable) {
        android.util.Log.wtf(TAG, message, throwable);
    }
}
