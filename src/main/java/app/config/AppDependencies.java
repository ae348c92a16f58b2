/*
 * Holds an Android Context, a Storage and an EventLog tracker as final fields, passed around as
 * one value.
 */
package app.config;

import android.content.Context;

import app.lifecycle2.EventLog;

public final class AppDependencies {
    public final Context context;
    public final Storage storage;
    public final EventLog tracker;

    public AppDependencies(Context context, Storage storage, EventLog tracker) {
        this.context = context;
        this.storage = storage;
        this.tracker = tracker;
    }
}
