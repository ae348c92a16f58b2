package com.evrerex.oneleicaapp;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import collections.CollectionUtils;

import lambdas.PredicateLambda;

import notificationoverride.NotificationOverride;
import notificationoverride.NotificationOverrideManager;
import notificationoverride.NotificationOverrideRegistry;
import notificationoverride.NotificationOverrideRegistryImpl;

import notificationtypes.NotificationType;

/**
 * Registers the manager as battery level notification override while started and removes it
 * again when stopped.
 */
public final class InAppBatteryLevelDialogNotificationOverride implements DefaultLifecycleObserver {

    public final NotificationOverrideRegistry registry;
    public final NotificationOverrideManager manager;

    public InAppBatteryLevelDialogNotificationOverride(NotificationOverrideRegistry registry, NotificationOverrideManager manager) {
        this.registry = registry;
        this.manager = manager;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        // The cast reaches the concrete override list; any other registry implementation throws
        // ClassCastException here.
        NotificationOverrideRegistryImpl registryImpl = (NotificationOverrideRegistryImpl) registry;
        NotificationOverrideManager managerParam = manager;
        // Every start appends a new entry, so two starts without a stop leave two entries.
        registryImpl.overrides.add(new NotificationOverride(managerParam, NotificationType.BATTERY_LEVEL));
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        NotificationOverrideRegistryImpl registryImpl = (NotificationOverrideRegistryImpl) registry;
        NotificationOverrideManager managerParam = manager;
        // Removal goes through a predicate built from this manager, not through the object added
        // in onStart.
        CollectionUtils.removeWhere(registryImpl.overrides, new PredicateLambda(19, managerParam));
    }
}
