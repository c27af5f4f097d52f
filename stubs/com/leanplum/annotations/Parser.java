/*
 * Only logs each @Variable field name, where Leanplum's parser registers such fields as variables.
 */
package com.leanplum.annotations;

import android.util.Log;

import com.leanplum.Leanplum;

import java.lang.reflect.Field;

/**
 * Stand-in: registers the @Variable fields of the given classes. With no remote service the fields
 * keep the values the app gives them.
 */
public final class Parser {

    private Parser() {
    }

    public static void parseVariablesForClasses(Class<?>... classes) {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Variable.class)) {
                    Log.d(Leanplum.TAG, "variable " + field.getName());
                }
            }
        }
    }
}
