/*
 * Ties a notification override rule to a lifecycle: on start it appends an OverrideRule pairing
 * the manager with the battery level type to the dispatcher's handler list, and on stop it removes
 * every rule whose manager is this same instance. The registry must be a NotificationDispatcher at
 * runtime, or both callbacks throw ClassCastException.
 */
package com.evrerex.oneleicaapp;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.ChainedNotificationSink;
import app.dialog.NotificationDispatcher;
import app.dialog.NotificationSink;
import app.dialog.OverrideRule;

import notificationtypes.NotificationType;

/**
 * Registers the manager as battery level notification override while started and removes it
 * again when stopped.
 */
public final class InAppBatteryLevelDialogNotificationOverride implements DefaultLifecycleObserver {

    public final ChainedNotificationSink registry;
    public final NotificationSink manager;

    public InAppBatteryLevelDialogNotificationOverride(ChainedNotificationSink registry, NotificationSink manager) {
        this.registry = registry;
        this.manager = manager;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        NotificationDispatcher registryImpl = (NotificationDispatcher) registry;
        NotificationSink managerParam = manager;
        registryImpl.handlers.add(new OverrideRule(managerParam, NotificationType.BATTERY_LEVEL));
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        NotificationDispatcher registryImpl = (NotificationDispatcher) registry;
        NotificationSink managerParam = manager;
        // Rules are matched by identity, so rules for other managers stay, and two starts without
        // a stop leave two rules that this single call removes together.
        registryImpl.handlers.removeIf(rule -> rule.manager == managerParam);
    }
}
