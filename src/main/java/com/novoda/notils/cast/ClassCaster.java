/*
 * Provides unchecked generic casts of an activity or any object to whatever type the caller
 * expects. A wrong type shows up as a ClassCastException where the result is assigned, not inside
 * these methods.
 */
package com.novoda.notils.cast;

import android.app.Activity;

@SuppressWarnings("unchecked")
public final class ClassCaster {
    private ClassCaster() {
        throw new IllegalAccessError("This class should never be instantiated");
    }

    public static <T> T toListener(Activity activity) {
        return (T) activity;
    }

    public static <T> T from(Object implementor) {
        return (T) implementor;
    }
}
