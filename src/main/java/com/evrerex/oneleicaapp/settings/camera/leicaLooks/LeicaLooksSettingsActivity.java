/*
 * Settings screen that only inflates its layout binding, on first access through an unsynchronized
 * lazy, and sets its root view as the content; it keeps no view model or listeners of its own.
 */
package com.evrerex.oneleicaapp.settings.camera.leicaLooks;

import android.os.Bundle;

import databinding.LeicaLooksSettingsBinding;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class LeicaLooksSettingsActivity extends AppCompatActivity {
    public final Lazy<LeicaLooksSettingsBinding> binding$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> LeicaLooksSettingsBinding.inflate(getLayoutInflater()));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.binding$delegate.getValue().rootView);
    }
}
