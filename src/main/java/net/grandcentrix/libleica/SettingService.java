package net.grandcentrix.libleica;

import com.snapchat.djinni.Future;
import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SettingService.  This class separates its settings into
 * instances, shutter speed, iso, etc... and pins down
 * characteristics therein.
 *
 */
public abstract class SettingService {
    /*
     * Clear cache of the setting service.
     */
    public abstract Future<Void> clearCache();

    /*
     * Get the camera's copyright info.
     */
    public abstract Task getCopyrightInfo(ResultCallback callback);

    /*
     * Get a camera setting.
     */
    public abstract Task getSetting(SettingType setting, Priority priority, ResultCallback callback);

    /*
     * Get the supported settings.
     *
     * @param onlySupportedSettings Get only supported settings?
     */
    public abstract Task getSupportedSettings(boolean onlySupportedSettings, Priority priority, ResultCallback callback);

    /*
     * Set the copyright info for the camera.
     *
     * @param copyrightInfo The info to set.
     */
    public abstract Task setCopyrightInfo(CopyrightInfo copyrightInfo, ResultCallback callback);

    /*
     * Set the setting event listener.
     *
     * @param listener The listener to set.
     */
    public abstract void setEventListener(SettingEventListener listener);

    /*
     * Set a setting for the camera.
     *
     * @param value The setting to set.
     * @param priority Set the priority, i.e., the order of the dispatched tasks
     */
    public abstract Task setSetting(SettingValue value, Priority priority, ResultCallback callback);

    /*
     * Does the setting require restart?
     */
    public abstract boolean settingRequiresRestart(SettingType type);
    /**
     * Java side of a native setting service; every call forwards the stored handle to the matching
     * native method.
     */
    public static final class CppProxy extends SettingService {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so proxies come only from this class or native code; a zero handle is refused
         * before anything is registered.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers the proxy with djinni's object manager so the native object can be
            // released through nativeDestroy once this proxy is collected.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and keyed only by the handle, so it can run without a live proxy.
         */
        public static native void nativeDestroy(long nativeRef);
        /**
         * Unlike the other calls, this takes no callback and returns a Future that completes when
         * the cache is cleared.
         */
        @Override
        public Future<Void> clearCache() {
            return native_clearCache(nativeRef);
        }
        private native Future<Void> native_clearCache(long _nativeRef);

        @Override
        public Task getCopyrightInfo(ResultCallback callback) {
            return native_getCopyrightInfo(nativeRef, callback);
        }
        private native Task native_getCopyrightInfo(long _nativeRef, ResultCallback callback);

        /**
         * priority decides the order of this task among the dispatched tasks; the result is
         * delivered through callback.
         */
        @Override
        public Task getSetting(SettingType setting, Priority priority, ResultCallback callback) {
            return native_getSetting(nativeRef, setting, priority, callback);
        }
        private native Task native_getSetting(long _nativeRef, SettingType setting, Priority priority, ResultCallback callback);

        @Override
        public Task getSupportedSettings(boolean onlySupportedSettings, Priority priority, ResultCallback callback) {
            return native_getSupportedSettings(nativeRef, onlySupportedSettings, priority, callback);
        }
        private native Task native_getSupportedSettings(long _nativeRef, boolean onlySupportedSettings, Priority priority, ResultCallback callback);

        @Override
        public Task setCopyrightInfo(CopyrightInfo copyrightInfo, ResultCallback callback) {
            return native_setCopyrightInfo(nativeRef, copyrightInfo, callback);
        }
        private native Task native_setCopyrightInfo(long _nativeRef, CopyrightInfo copyrightInfo, ResultCallback callback);

        /**
         * The listener is handed to native code; setting changes are reported through its
         * onSettingChanged.
         */
        @Override
        public void setEventListener(SettingEventListener listener) {
            native_setEventListener(nativeRef, listener);
        }
        private native void native_setEventListener(long _nativeRef, SettingEventListener listener);

        @Override
        public Task setSetting(SettingValue value, Priority priority, ResultCallback callback) {
            return native_setSetting(nativeRef, value, priority, callback);
        }
        private native Task native_setSetting(long _nativeRef, SettingValue value, Priority priority, ResultCallback callback);

        /**
         * Synchronous, unlike the Task-returning calls: the answer comes back directly.
         */
        @Override
        public boolean settingRequiresRestart(SettingType type) {
            return native_settingRequiresRestart(nativeRef, type);
        }
        private native boolean native_settingRequiresRestart(long _nativeRef, SettingType type);
    }
}
