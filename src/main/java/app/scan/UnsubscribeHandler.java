/*
 * Coroutine body used as a handler whose behaviour is chosen by kind. e creates a fresh instance
 * with the same kind and owner, runs invokeSuspend on it directly, and returns x_2.a, ignoring the
 * collector and throwable arguments. Kinds 0 and 1 decrement an AdvertisementManager counter; the
 * last unsubscribe clears that side's cached advertisements, and kind 0 also cancels and clears
 * the expiry job. Any other kind calls trackOverviewOpened on a LooksCatalogViewModel with null
 * arguments.
 */
package app.scan;

import Pf.l0_2;

import Sf.o0_2;

import T6.w0_2;

import app.camera.layout.LooksCatalogViewModel;

import ble2.PersistedCacheCoordinator;
import ble2.TemporaryCacheCoordinator;

import de.x_2;

import app.collections2.v_2;

import android.util.LruCache;

import java.util.List;

public final class UnsubscribeHandler extends ke.i_2 implements se.o_2 {
    public final int kind;
    public final Object owner;

    public UnsubscribeHandler(int kind, ie.c_2 continuation, Object owner) {
        super(3, continuation);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object e(Object collector, Object throwable, Object continuation) {
        ie.c_2 cont = (ie.c_2) continuation;
        switch (this.kind) {
            case 0:
                UnsubscribeHandler unsubscribeHandler = new UnsubscribeHandler(0, cont, (AdvertisementManager) this.owner);
                x_2 unit = x_2.a;
                unsubscribeHandler.invokeSuspend(unit);
                return unit;
            case 1:
                UnsubscribeHandler unsubscribeHandler2 = new UnsubscribeHandler(1, cont, (AdvertisementManager) this.owner);
                x_2 unit2 = x_2.a;
                unsubscribeHandler2.invokeSuspend(unit2);
                return unit2;
            default:
                // Any kind other than 0 or 1 is rebuilt as kind 2, so the owner must be a
                // LooksCatalogViewModel.
                UnsubscribeHandler unsubscribeHandler3 = new UnsubscribeHandler(2, cont, (LooksCatalogViewModel) this.owner);
                x_2 unit3 = x_2.a;
                unsubscribeHandler3.invokeSuspend(unit3);
                return unit3;

        }

    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x_2 unit = x_2.a;
        switch (this.kind) {
            case 0:
                w0_2.e(obj);
                AdvertisementManager advertisementManager = (AdvertisementManager) this.owner;
                // Only the call that brings pairingCount to zero clears the cache; earlier
                // unsubscribes only decrement.
                if (advertisementManager.pairingCount.decrementAndGet() == 0) {
                    vh.d_2.a.m("onObserveForConnecting#onLastUnsubscribe");
                    PersistedCacheCoordinator persistedCacheCoordinator = advertisementManager.scanner;
                    o0_2 stateFlow;
                    Object value;
                    // replace the advertisements with an empty list
                    do {
                        stateFlow = persistedCacheCoordinator.advertisements;
                        value = stateFlow.getValue();
                    } while (!stateFlow.j(value, v_2.d));
                    l0_2 job = advertisementManager.expiryJob;
                    if (job != null) {
                        job.b(null);
                    }
                    // The field is cleared so a later subscriber starts without a stale job
                    // reference.
                    advertisementManager.expiryJob = null;
                }
                return unit;
            case 1:
                w0_2.e(obj);
                AdvertisementManager advertisementManager2 = (AdvertisementManager) this.owner;
                if (advertisementManager2.connectingCount.decrementAndGet() == 0) {
                    vh.d_2.a.m("onObserveForPairing#onLastUnsubscribe");
                    TemporaryCacheCoordinator temporaryCacheCoordinator = advertisementManager2.store;
                    LruCache cache = temporaryCacheCoordinator.cache.lruCache;
                    // After evictAll removes every entry, the snapshot taken next has no values,
                    // so items is set to an empty list.
                    cache.evictAll();
                    List items = ee.n_2.q0((Iterable) cache.snapshot().values());
                    o0_2 mutableStateFlow2 = temporaryCacheCoordinator.items;
                    mutableStateFlow2.l(null, items);
                }
                return unit;
            default:
                w0_2.e(obj);
                LooksCatalogViewModel.trackOverviewOpened((LooksCatalogViewModel) this.owner, null, null);
                return unit;

        }
    }
}
