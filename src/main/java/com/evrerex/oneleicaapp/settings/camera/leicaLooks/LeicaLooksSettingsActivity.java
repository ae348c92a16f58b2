package com.evrerex.oneleicaapp.settings.camera.leicaLooks;

import android.os.Bundle;

import databinding.LeicaLooksSettingsBinding;

import h.o_2;

import inflate.BindingInitializer;

import jp.c_2;
import jp.d_2;

import wb.fc_2;

/**
 * Unlike the other settings screens here, this one has no presenter or view model and only shows
 * its layout.
 */
public final class LeicaLooksSettingsActivity extends o_2 {
    public final c_2 binding$delegate = fc_2.n(d_2.NONE, new BindingInitializer(this, 17));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(((LeicaLooksSettingsBinding) this.binding$delegate.getValue()).rootView);
    }
}
