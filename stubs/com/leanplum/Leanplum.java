/*
 * start runs each added handler at once on the calling thread, and track only logs, where
 * Leanplum's client first contacts its server.
 */
package com.leanplum;

import android.content.Context;
import android.util.Log;

import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Leanplum A/B-testing client, a remote service these machines lack. start calls
 * the variables-changed handlers with the variables as they stand; track logs the event.
 */
public final class Leanplum {

    public static final String TAG = "Leanplum";

    private static final List<VariablesChangedCallback> HANDLERS = new ArrayList<>();

    private Leanplum() {
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
        Log.d(TAG, "app id " + appId);
    }

    public static void addVariablesChangedHandler(VariablesChangedCallback handler) {
        HANDLERS.add(handler);
    }

    public static void start(Context context) {
        for (VariablesChangedCallback handler : new ArrayList<>(HANDLERS)) {
            handler.variablesChanged();
        }
    }

    public static void track(String event) {
        Log.i(TAG, "track " + event);
    }

    public static void track(String event, String info) {
        Log.i(TAG, "track " + event + " (" + info + ")");
    }
}
