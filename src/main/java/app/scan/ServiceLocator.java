package app.scan;

import app.ble.ConnectionConfigProvider;

public final class ServiceLocator {
    /**
     * A single static instance shared by everything that reads it. It is created when this class
     * is first initialized.
     */
    public static final kotlin.Lazy service = kotlin.LazyKt.lazy(new ConnectionConfigProvider(9));
}
