/*
 * Base class for location sources. A subclass supplies locationUpdates(), and start() pipes that
 * stream into a new per-run subject through SubjectOnNext and SubjectOnError. It then builds the
 * stream it returns from that subject on getScheduler(). switchToTimeoutFallback receives the
 * subject of its own run, and disposeSubscriptions calls d() on the one disposables container that
 * every run shares.
 */
package net.grandcentrix.ola.locationprovider;

import android.app.Application;

import androidx.lifecycle.c_2;

import f.a.e0.b_2;
import f.a.q;
import f.a.t;
import f.a.w;

import net.grandcentrix.ola.permission.PermissionManager;

import java.util.concurrent.TimeUnit;

import kotlin.b0.c.k_2;

public abstract class AbsLocationProvider implements LocationProvider, c_2 {

    public static final Companion Companion = new Companion();
    private final Application application;
    private final PermissionManager permissionManager;
    private final w scheduler;
    /**
     * One container for all runs; each start() adds its upstream subscription to it.
     */
    private b_2 disposables;
    /**
     * Replaced on every start(); the value set by the constructor is only seen until the first
     * start().
     */
    private f.a.n0.a<Location> locationSubject;

    public AbsLocationProvider(Application app, PermissionManager permissionManager, w scheduler) {
        this.application = app;
        this.permissionManager = permissionManager;
        this.scheduler = scheduler;
        this.disposables = new b_2();
        this.locationSubject = f.a.n0.a.U1();
    }

    // Uses the io scheduler by default
    public AbsLocationProvider(Application app, PermissionManager permissionManager) {
        this(app, permissionManager, f.a.m0.a.c());
    }

    public w getScheduler() {
        return scheduler;
    }

    @Override
    public q<Location> start() {
        // The field is swapped here; switchToTimeoutFallback is handed this run's subject, so it
        // never sees a later run's subject.
        locationSubject = f.a.n0.a.U1();
        f.a.n0.a<Location> subject = locationSubject;
        q<Location> updates = locationUpdates();
        SubjectOnNext onNext = new SubjectOnNext(locationSubject);
        // The upstream subscription is registered in disposables so that disposeSubscriptions can
        // reach it later.
        disposables.c(f.a.l0.f_2.l(updates, new SubjectOnError(locationSubject), null, onNext, 2, null));
        AbsLocationProvider provider = this;
        q locations = locationSubject.v0()
                .q1(1L)
                .o1(location -> switchToTimeoutFallback(provider, location, subject))
                .M(() -> disposeSubscriptions(provider))
                .l1(getScheduler());
        return locations;
    }

    public abstract q<Location> locationUpdates();

    /**
     * Combiner lambda in switchToTimeoutFallback: drops its first argument and passes the location
     * through unchanged.
     */
    private static Location selectLocation(Long noName_0, Location location) {
        return location;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private static final t switchToTimeoutFallback(AbsLocationProvider this$0, Location it, f.a.n0.a<Location> subject) {
        k_2.e(this$0, "this$0");
        k_2.e(it, "it");
        // Passes 30000 ms and getScheduler() to q.A0, then combines the result with this run's own
        // subject through selectLocation.
        return q.A0(30000L, TimeUnit.MILLISECONDS, this$0.getScheduler())
                .e1(0L)
                .M1(subject.v0(), (tick, location) -> selectLocation(tick, location));
    }

    /**
     * Reaches the subscriptions of every start() call, because disposables is a single field
     * shared by all runs.
     */
    private static final void disposeSubscriptions(AbsLocationProvider this$0) {
        k_2.e(this$0, "this$0");
        this$0.disposables.d();
    }
}
