package app.scan;

import T6.v0_2;

import app.ble.ConnectionConfigProvider;

public final class ServiceLocator {
    /**
     * A single static instance shared by everything that reads it. It is created when this class
     * is first initialized.
     */
    public static final de.m_2 service = v0_2.c(new ConnectionConfigProvider(9));
}
