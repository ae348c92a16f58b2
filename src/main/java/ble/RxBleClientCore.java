/*
 * Holds the collaborators of a BLE client, all set in the constructor and never reassigned, and
 * shuts down the executors it was given when it is finalized.
 */
package ble;

import rx.GattConnection;

import rx.Scheduler;

import disposables.Function;

import queue.ClientQueue;

import bleservices.AdapterWrapper;

import bleinternal.PermissionChecker;

import cache.DeviceCache;

import cache.ConnectionCache;

import java.util.HashMap;

public final class RxBleClientCore {
    public final ClientQueue scanner;
    public final AdapterWrapper scanSession;
    public final GattConnection gattConnection;
    public final PermissionChecker permissionChecker;
    public final DeviceCache deviceCache;
    public final ConnectionCache connectionCache;
    public final Function lifecycle;
    public final Scheduler executorHolder;
    public final BleExecutors cleanup;

    public RxBleClientCore(AdapterWrapper scanSession, ClientQueue scanner, GattConnection gattConnection, PermissionChecker permissionChecker, DeviceCache deviceCache, ConnectionCache connectionCache, Function lifecycle, Scheduler executorHolder, BleExecutors cleanup) {
        new HashMap<>();
        this.scanner = scanner;
        this.scanSession = scanSession;
        this.gattConnection = gattConnection;
        this.permissionChecker = permissionChecker;
        this.deviceCache = deviceCache;
        this.connectionCache = connectionCache;
        this.lifecycle = lifecycle;
        this.executorHolder = executorHolder;
        this.cleanup = cleanup;
    }

    @Override
    public final void finalize() throws Throwable {
        BleExecutors bleExecutors = this.cleanup;
        bleExecutors.executor.shutdown();
        bleExecutors.timeSource.shutdown();
        bleExecutors.callbackExecutor.shutdown();
        super.finalize();
    }
}
