/*
 * Controls a location foreground service. startSync stores the given cameras and launches
 * LocationServiceImpl with their UUIDs, the phone UUID and pendingIntentClass. The two filter
 * toggles relaunch it with either all stored cameras or only those marked background. An enabled
 * flag, true at construction, gates startSync and both toggles. When filtering leaves no UUID, or
 * stopForegroundService is called, the service is stopped and the stored list is replaced, so
 * later toggles no longer see the old cameras until startSync runs again.
 */
package net.grandcentrix.ola.leicalfslib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.b0.c.k_2;

import net.grandcentrix.ola.leicalfslib.internal.LocationServiceImpl;

public final class LocationForegroundServiceBuilder implements LocationSyncController, n {
    private final String phoneUUID;
    private final Context context;
    private List<SyncCamera> cameras;
    private final Class<?> pendingIntentClass;
    /**
     * Starts true. It is changed only through setEnabled and checked before startSync and each
     * filter toggle act.
     */
    private boolean enabled;
    /**
     * When true, startService keeps only the cameras whose isBackground is true.
     */
    private boolean backgroundOnly;

    public LocationForegroundServiceBuilder(Context context, String phoneUUID, Class<?> pendingIntentClass) {
        k_2.e(context, "context");
        k_2.e(phoneUUID, "phoneUUID");
        k_2.e(pendingIntentClass, "pendingIntentClass");
        this.context = context;
        this.phoneUUID = phoneUUID;
        this.pendingIntentClass = pendingIntentClass;
        this.cameras = kotlin.w.n.f();
        this.enabled = true;
    }

    // Starts the service for the (optionally background-only) cameras, or stops it when none remain.
    private final void startService() {
        List<SyncCamera> cameras = this.cameras;
        Collection<SyncCamera> filteredCameras = new ArrayList<>();
        Iterator<SyncCamera> iterator = cameras.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                break;
            }
            SyncCamera camera = iterator.next();
            // Example: with A (background) and B (not) stored, turning the filter on passes only A
            // and turning it off passes both. If only B is stored, the filter on leaves nothing.
            if((this.backgroundOnly ? camera.isBackground() : true)) {
                filteredCameras.add(camera);
            }
        }
        ArrayList<String> uuids = new ArrayList<>(kotlin.w.n.p(filteredCameras, 10));
        for(SyncCamera filteredCamera: filteredCameras) {
            uuids.add(filteredCamera.getUuid());
        }
        // With no UUID left there is nothing to send, so the service is stopped instead of being
        // launched with an empty list.
        if(uuids.isEmpty()) {
            this.stopForegroundService();
            return;
        }
        Intent intent = new Intent(this.context, LocationServiceImpl.class);
        // The extras carry a fresh copy of the UUIDs plus the phone UUID and pendingIntentClass
        // under the fixed keys CAMERA_UUIDS, PHONE_UUID and PENDING_INTENT, so the service must
        // read these same keys.
        intent.putStringArrayListExtra("CAMERA_UUIDS", new ArrayList<>(uuids));
        intent.putExtra("PHONE_UUID", this.phoneUUID);
        intent.putExtra("PENDING_INTENT", this.pendingIntentClass);
        androidx.core.content.a.n(this.context, intent);
    }

    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public void stopForegroundService() {
        // No enabled check guards this method, so it runs even while the controller is disabled.
        this.cameras = kotlin.w.n.f();
        k.a.a.a_4.a("Stop Location Foreground Service");
        Intent intent = new Intent(this.context, LocationServiceImpl.class);
        this.context.stopService(intent);
    }

    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public void disableBackgroundFilter() {
        // The flag is stored even while disabled, so it still applies to the next startSync.
        this.backgroundOnly = false;
        if(!this.isEnabled()) {
            return;
        }
        this.startService();
    }

    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public void enableBackgroundFilter() {
        this.backgroundOnly = true;
        if(!this.isEnabled()) {
            return;
        }
        this.startService();
    }

    @SuppressLint({"InlinedApi"})
    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public void startSync(List<SyncCamera> syncCameras) {
        k_2.e(syncCameras, "syncCameras");
        // While disabled, the list is not stored, so enabling later does not bring these cameras
        // back.
        if(!this.isEnabled()) {
            return;
        }
        k.a.a.a_4.a("Start Location Foreground Service");
        this.cameras = syncCameras;
        this.startService();
    }

    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override  // net.grandcentrix.ola.leicalfslib.LocationSyncController
    public void setEnabled(boolean enabled) {
        // Only stores the flag; it neither stops a running service nor starts one.
        this.enabled = enabled;
    }

    /**
     * Pairs a camera UUID with its background flag; equality and hashing both use the two fields.
     */
    public static final class SyncCamera {
        private final boolean background;
        private final String uuid;

        public SyncCamera(String uuid, boolean background) {
            k_2.e(uuid, "uuid");
            this.uuid = uuid;
            this.background = background;
        }

        public final boolean isBackground() {
            return this.background;
        }

        public final String getUuid() {
            return this.uuid;
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            }
            if(!(other instanceof SyncCamera)) {
                return false;
            }
            if(!k_2.a(this.uuid, ((SyncCamera)other).uuid)) {
                return false;
            }
            return this.background == ((SyncCamera)other).background;
        }

        @Override
        public int hashCode() {
            int v = this.uuid.hashCode();
            // Example: two cameras with the same UUID but different background flags are unequal,
            // and their hashes differ by exactly 1.
            return v * 0x1F + (this.background ? 1 : 0);
        }

        @Override
        public String toString() {
            return "SyncCamera(uuid=" + this.uuid + ", background=" + this.background + ')';
        }
    }

}
