/*
 * Every lifecycle call does nothing.
 */
package com.leanplum;

import android.app.Activity;

/**
 * Stand-in for Leanplum's activity lifecycle helper; the stand-in client keeps no session to
 * pause or resume.
 */
public class LeanplumActivityHelper {

    public LeanplumActivityHelper(Activity activity) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
