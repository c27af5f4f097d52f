/*
 * Keeps what is set until clearVars, and track only writes it to the log, where Adobe's library
 * sends a hit; the SSL, report suite, offline and debug settings are ignored.
 */
package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Adobe's measurement library, an analytics service that is not served here. It keeps
 * what is set since the last clearVars and, on track, logs it as one hit instead of sending it.
 */
public final class ADMS_Measurement {

    public static final String TAG = "ADMS";

    private static ADMS_Measurement instance;

    private final Map<Integer, String> evars = new TreeMap<>();
    private final Map<Integer, String> props = new TreeMap<>();
    private String appState;
    private String events;
    private String trackingServer;

    private ADMS_Measurement() {
    }

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void clearVars() {
        evars.clear();
        props.clear();
        appState = null;
        events = null;
    }

    public void setSSL(boolean ssl) {
    }

    public void setTrackingServer(String trackingServer) {
        this.trackingServer = trackingServer;
    }

    public void setReportSuiteIDs(String reportSuiteIds) {
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public void setEvar(int number, String value) {
        evars.put(number, value);
    }

    public void setProp(int number, String value) {
        props.put(number, value);
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public void track() {
        Log.i(TAG, "hit to " + trackingServer + " pageName=" + appState + " eVars=" + evars + " props=" + props + " events=" + events);
    }
}
