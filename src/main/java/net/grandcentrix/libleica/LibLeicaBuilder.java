/*
 * Configures and creates a LibLeica instance. LibLeica.createBuilder returns one of these. Each
 * setter and disable call returns the LibLeicaBuilder that native code hands back, which allows
 * chained calls, and build ends the chain with a LibLeica. All configuration is held on the native
 * side. The Java proxy keeps only the native reference.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LibLeicaBuilder {
    /**
     * The crop client is passed to native code as is.
     */
    public abstract LibLeicaBuilder setCropClient(CropClient cropClient);

    public abstract LibLeicaBuilder setLogClient(LogClient logClient);

    /**
     * Each flag maps to the set of camera models it applies to. The HashMap is passed to native
     * code as is.
     */
    public abstract LibLeicaBuilder setFeatureFlags(HashMap<FeatureFlag, HashSet<CameraModel>> featureFlags);

    /**
     * Disables firmware requirements check
     */
    public abstract LibLeicaBuilder disableFirmwareCheck();

    /**
     * Disables background loading of MediaObjectInfo data
     */
    public abstract LibLeicaBuilder disableMediaObjectInfoBackgroundLoading();

    /** Builds the LibLeica instance */
    public abstract LibLeica build();

    /**
     * Same proxy pattern as LibLeica.CppProxy: one private native method per override, each taking
     * the stored reference first.
     */
    public static final class CppProxy extends LibLeicaBuilder
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero reference fails here before registration, so no proxy is created without a
            // native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
        @Override
        public LibLeicaBuilder setCropClient(CropClient cropClient)
        {
            return native_setCropClient(this.nativeRef, cropClient);
        }
        private native LibLeicaBuilder native_setCropClient(long _nativeRef, CropClient cropClient);

        @Override
        public LibLeicaBuilder setLogClient(LogClient logClient)
        {
            return native_setLogClient(this.nativeRef, logClient);
        }
        private native LibLeicaBuilder native_setLogClient(long _nativeRef, LogClient logClient);

        @Override
        public LibLeicaBuilder setFeatureFlags(HashMap<FeatureFlag, HashSet<CameraModel>> featureFlags)
        {
            return native_setFeatureFlags(this.nativeRef, featureFlags);
        }
        private native LibLeicaBuilder native_setFeatureFlags(long _nativeRef, HashMap<FeatureFlag, HashSet<CameraModel>> featureFlags);

        @Override
        public LibLeicaBuilder disableFirmwareCheck()
        {
            return native_disableFirmwareCheck(this.nativeRef);
        }
        private native LibLeicaBuilder native_disableFirmwareCheck(long _nativeRef);

        @Override
        public LibLeicaBuilder disableMediaObjectInfoBackgroundLoading()
        {
            return native_disableMediaObjectInfoBackgroundLoading(this.nativeRef);
        }
        private native LibLeicaBuilder native_disableMediaObjectInfoBackgroundLoading(long _nativeRef);

        @Override
        public LibLeica build()
        {
            // Returns the LibLeica produced from the native builder's current settings.
            return native_build(this.nativeRef);
        }
        private native LibLeica native_build(long _nativeRef);
    }
}
