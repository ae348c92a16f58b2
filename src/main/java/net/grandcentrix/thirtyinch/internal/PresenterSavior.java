/*
 * Process-wide singleton that stores presenters per Activity host. An Activity maps to a generated
 * host id through lifecycleCallbacks.activityIds, and hostStates maps that id to a HostState whose
 * presenters map holds each presenter under its own id. savePresenter creates a host's entry and
 * starts lifecycle listening on its first presenter; removePresenter drops the entry after its
 * last presenter and stops listening once no hosts remain. Non-Activity hosts throw
 * IllegalHostException.
 */
package net.grandcentrix.thirtyinch.internal;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import no.Presenter;

import qo.HostState;
import qo.PresenterRegistry;

/**
 * Helper class for saving Presenters per host.
 */
public final class PresenterSavior implements PresenterRegistry, LifecycleCallbacks.Listener {

    /**
     * Created lazily by getInstance; read it through that method.
     */
    public static PresenterSavior instance;

    /**
     * Maps host id to state; removePresenter drops an entry once its presenter map empties.
     */
    public final HashMap<String, HostState> hostStates = new HashMap<>();

    /**
     * Null until the first host is saved, and reset to null once hostStates empties on removal.
     */
    public LifecycleCallbacks lifecycleCallbacks;

    @Override
    public final void removePresenter(Object host, String id) {
        HostState state = getHostState(host);
        if (state != null) {
            HashMap<String, Presenter> presenters = state.presenters;
            Presenter removedPresenter = presenters.remove(id);
            Objects.toString(removedPresenter);
            // Removes the state by value, since only the host object is at hand here, not its id.
            if (presenters.isEmpty()) {
                hostStates.values().remove(state);
            }
        }
        if (host instanceof Activity) {
            Activity activity = (Activity) host;
            tryStopListeningForDestruction(activity);
        } else {
            throw new IllegalStateException("Host has unknown type " + host.getClass().getSimpleName() + " and is not supported.");
        }
    }

    @Override
    public final String savePresenter(Presenter presenter, Object host) {
        String hostId = null;
        HostState state = getHostState(host);
        // On a host's first presenter, a new state is stored under a fresh host id, which is later
        // tied to the Activity.
        if (state == null) {
            state = new HostState();
            hostId = generateId(host);
            hostStates.put(hostId, state);
        }

        String id = generateId(presenter);
        if (id == null) {
            throw new IllegalStateException("id must be non-null");
        }
        HashMap<String, Presenter> presenters = state.presenters;

        Presenter savedPresenter = presenters.get(id);
        if (savedPresenter != null) {
            throw new IllegalStateException("There is already a presenter saved with id " + id + " " + presenter);
        }

        // Rejects saving the same presenter, compared with equals, a second time under a different
        // id.
        Iterator<Map.Entry<String, Presenter>> iterator = presenters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Presenter> iteratorEntry = iterator.next();
            if (iteratorEntry.getValue().equals(presenter)) {
                throw new IllegalStateException("Presenter is already saved with different id '" + iteratorEntry.getKey() + "' " + presenter);
            }
        }

        presenter.toString();
        presenters.put(id, presenter);
        // Only a newly created host is mapped to its id and starts lifecycle listening.
        if (hostId != null) {
            if (host instanceof Activity) {
                tryStartListeningForDestruction((Activity) host, hostId);
            } else {
                throw new IllegalHostException(host);
            }
        }
        return id;
    }

    public static synchronized PresenterSavior getInstance() {
        if (instance == null) {
            instance = new PresenterSavior();
        }
        return instance;
    }

    public final synchronized HostState getHostState(Object host) {
        String id;
        if (host instanceof Activity) {
            if (lifecycleCallbacks == null) {
                return null;
            }
            // Null when the Activity was never mapped, meaning nothing is saved for it.
            id = lifecycleCallbacks.activityIds.get((Activity) host);
            if (id == null) {
                return null;
            }
        } else {
            throw new IllegalHostException(host);
        }
        return hostStates.get(id);
    }

    /**
     * For example, class MainPresenter with hash 1234 at nanoTime 5000 gives
     * "MainPresenter:1234:5000"; the time part makes repeated calls for the same object differ.
     */
    public static String generateId(Object obj) {
        return obj.getClass().getSimpleName() + ":" + obj.hashCode() + ":" + System.nanoTime();
    }

    private void tryStartListeningForDestruction(Activity activity, String id) {
        // The callbacks are created and registered with the Application only once and are shared
        // by all hosts.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new LifecycleCallbacks(this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks.activityIds.put(activity, id);
    }

    private void tryStopListeningForDestruction(final Activity activity) {
        // Unregisters only when no host has presenters left, so other hosts stay tracked.
        if (hostStates.isEmpty() && lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public static class IllegalHostException extends RuntimeException {

        public IllegalHostException(Object host) {
            super("Host has unknown type " + host.getClass().getSimpleName() + " and is not supported.");
        }
    }
}
