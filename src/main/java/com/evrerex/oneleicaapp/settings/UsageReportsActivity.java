/*
 * Shows two switches for usage reporting, one for app usage and one for camera usage, and forwards
 * every change to a UsageReportsPresenter. The presenter comes from a PresenterProvider held in
 * presenter$delegate, and the views come from delegates that look them up by id. Tapping a row's
 * container flips its switch, and that fires the same check-change listener as a direct toggle, so
 * each change reaches the presenter through one path. Calls to showUsageSettings make camera
 * reporting editable only while app reporting is on.
 */
package com.evrerex.oneleicaapp.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.leica_camera.app.R;

import kotlin.b0.c.g_2;
import kotlin.f_2;
import kotlin.h_2;
import kotlin.k_2;

public final class UsageReportsActivity extends net.grandcentrix.thirtyinch.c_2<UsageReportsPresenter, UsageReportsView> implements UsageReportsView {
    public static final Companion Companion = new Companion(null);
    private final f_2 appUsageSwitch$delegate = h_2.b(() -> (SwitchCompat) findViewById(R.id.app_usage_switch));
    private final f_2 cameraUsageContainer$delegate = h_2.b(() -> (View) findViewById(R.id.camera_usage_container));
    private final f_2 cameraUsageSwitch$delegate = h_2.b(() -> (SwitchCompat) findViewById(R.id.camera_usage_switch));
    private final f_2 presenter$delegate = h_2.a(k_2.SYNCHRONIZED, new PresenterProvider(this, null, null));
    private final f_2 toolbar$delegate = h_2.b(() -> (Toolbar) findViewById(R.id.toolbar));

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit intent for this activity with no extras; it does not start the
         * activity.
         */
        public final Intent createIntent(Context context) {
            kotlin.b0.c.k_2.e(context, "context");
            return new Intent(context, UsageReportsActivity.class);
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    private final SwitchCompat getAppUsageSwitch() {
        return (SwitchCompat) this.appUsageSwitch$delegate.getValue();
    }

    private final View getCameraUsageContainer() {
        return (View) this.cameraUsageContainer$delegate.getValue();
    }

    private final SwitchCompat getCameraUsageSwitch() {
        return (SwitchCompat) this.cameraUsageSwitch$delegate.getValue();
    }

    private final Toolbar getToolbar() {
        return (Toolbar) this.toolbar$delegate.getValue();
    }

    private final void onAppUsageContainerClicked(View view) {
        // Toggles the switch instead of calling the presenter directly. The resulting check change
        // reaches the presenter through onAppUsageSwitchChanged.
        getAppUsageSwitch().setChecked(!getAppUsageSwitch().isChecked());
    }

    private final void onAppUsageSwitchChanged(CompoundButton compoundButton, boolean z) {
        // Runs for user toggles and also for programmatic setChecked calls that change the state,
        // including those made in showUsageSettings.
        C2().onAppUsageChanged(z);
    }

    private final void onCameraUsageContainerClicked(View view) {
        // Same pattern as the app row: the presenter hears about the flip through
        // onCameraUsageSwitchChanged.
        getCameraUsageSwitch().setChecked(!getCameraUsageSwitch().isChecked());
    }

    private final void onCameraUsageSwitchChanged(CompoundButton compoundButton, boolean z) {
        C2().onCameraUsageChanged(z);
    }

    /**
     * Needs the layout to be inflated first, because the toolbar is found by id. Each G1 result is
     * null-checked on its own, so a missing action bar skips those calls without failing.
     */
    private final void setupToolbar() {
        z2(getToolbar());
        androidx.appcompat.app.a actionBar = G1();
        if (actionBar != null) {
            actionBar.s(true);
        }
        androidx.appcompat.app.a titleActionBar = G1();
        if (titleActionBar != null) {
            titleActionBar.x(R.string.settings_usage_reports);
        }
    }

    @Override
    public UsageReportsPresenter K0() {
        return getPresenter();
    }

    private final UsageReportsPresenter getPresenter() {
        return (UsageReportsPresenter) this.presenter$delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_usage_reports);
        setupToolbar();
        getAppUsageSwitch().setOnCheckedChangeListener((button, z) -> onAppUsageSwitchChanged(button, z));
        getCameraUsageSwitch().setOnCheckedChangeListener((button, z) -> onCameraUsageSwitchChanged(button, z));
        ((View) findViewById(R.id.app_usage_container)).setOnClickListener(view -> onAppUsageContainerClicked(view));
        // This click handler is attached unconditionally; showUsageSettings later turns the
        // container's clickability on or off.
        getCameraUsageContainer().setOnClickListener(view -> onCameraUsageContainerClicked(view));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here: it finishes the activity and returns true, and every
        // other item falls through to the superclass.
        kotlin.b0.c.k_2.e(menuItem, "item");
        // android.R.id.home
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void showUsageSettings(boolean z, boolean z2) {
        getAppUsageSwitch().setChecked(z);
        getCameraUsageSwitch().setChecked(z2);
        getCameraUsageSwitch().setEnabled(z);
        getCameraUsageContainer().setClickable(z);
    }
}
