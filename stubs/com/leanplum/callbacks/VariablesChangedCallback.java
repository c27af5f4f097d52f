/*
 * Handler that start invokes.
 */
package com.leanplum.callbacks;

/**
 * Stand-in: called when the A/B-testing variables have been set.
 */
public abstract class VariablesChangedCallback {

    public abstract void variablesChanged();
}
