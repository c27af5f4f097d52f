package com.leanplum;

import android.app.Application;

/**
 * Stand-in for Leanplum's application base class.
 */
public class LeanplumApplication extends Application {
}
