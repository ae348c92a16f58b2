/*
 * Wraps one fixed object and returns it from get, so this ScopedFactory yields the same instance
 * on each call. of rejects null with a NullPointerException. The no-argument constructor wraps a
 * new Object and builds a main-looper Handler backed by MessengerCallback kind 0 bound to this
 * holder.
 */
package app.ipc;

import app.inject.ScopedFactory;

import android.os.Handler;
import android.os.Looper;

public final class InstanceHolder implements ScopedFactory {
    public static InstanceHolder instance;
    public final Object value;

    public InstanceHolder() {
        this.value = new Object();
        new Handler(Looper.getMainLooper(), new MessengerCallback(0, this));
    }

    public InstanceHolder(Object obj) {
        this.value = obj;
    }

    public static InstanceHolder of(Object obj) {
        if (obj != null) {
            return new InstanceHolder(obj);
        }
        throw new NullPointerException("instance cannot be null");
    }

    @Override // app.inject.ScopedFactory
    public Object get() {
        return this.value;
    }
}
