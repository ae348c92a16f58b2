/*
 * Shows the signed-in user's display name as the toolbar title and offers a sign-out button. The
 * analytics tracker and auth manager come from provider-backed delegates, and the toolbar comes
 * from a findViewById lambda. On creation it inflates the layout, wires the sign-out button,
 * configures the toolbar, and then asks for user info if the user is logged in. Sign-out taps are
 * always tracked, but they close the screen only when a user was logged in.
 */
package com.evrerex.oneleicaapp.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.leica_camera.app.R;
import com.evrerex.oneleicaapp.analytics.AnalyticsEvents;
import com.evrerex.oneleicaapp.analytics.tracking.AnalyticsTracker;
import com.evrerex.oneleicaapp.login.AuthManager;
import com.evrerex.oneleicaapp.login.UserInfo;

import kotlin.f_2;
import kotlin.h_2;
import kotlin.k_2;
import kotlin.u;

public final class UserInfoActivity extends androidx.appcompat.app.c_2 {
    public static final Companion Companion = new Companion(null);

    /**
     * Both service delegates are built from providers that are given a null qualifier and null
     * parameters.
     */
    private final f_2 analyticsTracker$delegate = h_2.a(k_2.SYNCHRONIZED, new AnalyticsTrackerProvider(this, null, null));
    private final f_2 authManager$delegate = h_2.a(k_2.SYNCHRONIZED, new AuthManagerProvider(this, null, null));
    private final f_2 toolbar$delegate = h_2.b(() -> (Toolbar) findViewById(R.id.toolbar));

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context) {
            kotlin.b0.c.k_2.e(context, "context");
            return new Intent(context, UserInfoActivity.class);
        }

        public Companion(kotlin.b0.c.g_2 marker) {
            this();
        }
    }

    private final AnalyticsTracker getAnalyticsTracker() {
        return (AnalyticsTracker) this.analyticsTracker$delegate.getValue();
    }

    private final AuthManager getAuthManager() {
        return (AuthManager) this.authManager$delegate.getValue();
    }

    private final Toolbar getToolbar() {
        Object value = this.toolbar$delegate.getValue();
        kotlin.b0.c.k_2.d(value, "<get-toolbar>(...)");
        return (Toolbar) value;
    }

    /**
     * The event is tracked before the login check, so a tap while already signed out is still
     * recorded, but the screen stays open.
     */
    private final void onSignOutClicked(View view) {
        getAnalyticsTracker().trackEvent(AnalyticsEvents.Companion.signOutClicked());
        if (getAuthManager().isLoggedIn()) {
            getAuthManager().signOut();
            finish();
        }
    }

    @SuppressLint("CheckResult")
    private final void loadUserInfo() {
        // No request is made when the user is not logged in, so the toolbar title is left
        // untouched.
        if (getAuthManager().isLoggedIn()) {
            f.a.x userInfoSingle = getAuthManager().getUserInfo().H(f.a.d0.b.a.a()).R(f.a.m0.a.a());
            kotlin.b0.c.k_2.d(userInfoSingle, "authManager.getUserInfo(…Schedulers.computation())");
            // A failed lookup signs the user out; a successful one shows the user in the toolbar title.
            f.a.l0.f_2.h(userInfoSingle, error -> {
                getAuthManager().signOut();
                return u.a;
            }, userInfo -> {
                // The display name replaces the toolbar's title once the lookup succeeds.
                getToolbar().setTitle(((UserInfo) userInfo).getDisplayName());
                return u.a;
            });
        }
    }

    private final void setupToolbar() {
        z2(getToolbar());
        androidx.appcompat.app.a actionBar = G1();
        if (actionBar != null) {
            actionBar.s(true);
            actionBar.t(false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_user_info);
        ((Button) findViewById(R.id.settings_user_sign_out)).setOnClickListener(view -> onSignOutClicked(view));
        setupToolbar();
        loadUserInfo();
    }
}
