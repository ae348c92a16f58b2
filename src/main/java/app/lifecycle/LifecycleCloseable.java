/*
 * Closeable lifecycle observer whose close runs on the ON_DESTROY event of an owner it observes.
 */
package app.lifecycle;

import B6.j_2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

public interface LifecycleCloseable extends Closeable, LifecycleObserver, j_2 {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
