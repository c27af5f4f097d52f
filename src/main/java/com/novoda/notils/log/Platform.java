/*
 * Lists two platform values, ANDROID and JAVA.
 */
package com.novoda.notils.log;

public enum Platform {
    ANDROID,
    JAVA
}
