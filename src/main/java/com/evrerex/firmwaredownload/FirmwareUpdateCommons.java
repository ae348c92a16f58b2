/*
 * Holds process-wide setup for the firmware download code: a dependency-injection module built
 * once when the class loads, and an onCreate hook that takes a logger and API credentials.
 * onCreate passes each one to the setInstance method of its provider, LoggerProvider or
 * CredentialsProvider.
 */
package com.evrerex.firmwaredownload;

import com.evrerex.firmwaredownload.di.FirmwareUpdateKoinModuleKt;
import com.evrerex.firmwaredownload.log.Logger;
import com.evrerex.firmwaredownload.log.LoggerProvider;
import com.evrerex.firmwaredownload.model.ApiCredentials;
import com.evrerex.firmwaredownload.network.CredentialsProvider;

import j.a.b.h.a;

import kotlin.b0.c.g_2;
import kotlin.b0.c.k_2;

public final class FirmwareUpdateCommons {
    public static final Companion Companion = new Companion(null);

    /**
     * Built in the static initializer, so every getKoinModule call returns this same stored
     * reference.
     */
    private static final a koinModule = FirmwareUpdateKoinModuleKt.getFirmwareUpdateKoinModule();

    private FirmwareUpdateCommons() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final a getKoinModule() {
            return FirmwareUpdateCommons.koinModule;
        }

        public final void onCreate(Logger logger, ApiCredentials apiCredentials) {
            k_2.e(logger, "logger");
            k_2.e(apiCredentials, "apiCredentials");
            LoggerProvider.Companion.setInstance(logger);
            CredentialsProvider.Companion.setInstance(apiCredentials);
        }

        /**
         * Ignores its argument and delegates to the private constructor, which lets the static
         * Companion field be created with null.
         */
        public Companion(g_2 marker) {
            this();
        }
    }
}
