/*
 * Turns the start and stop callbacks of whatever owner it is added to into FOREGROUND and
 * BACKGROUND states for one listener; the other callbacks keep the interface's empty defaults.
 */
package com.evrerex.oneleicaapp;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import appstate.AppState;
import appstate.AppStateListener;

/**
 * Reports foreground/background changes of the observed lifecycle to the listener.
 */
public final class AppLifecycleObserver implements DefaultLifecycleObserver {

    public final AppStateListener listener;

    public AppLifecycleObserver(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        listener.onAppStateChanged(AppState.FOREGROUND);
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        listener.onAppStateChanged(AppState.BACKGROUND);
    }
}
