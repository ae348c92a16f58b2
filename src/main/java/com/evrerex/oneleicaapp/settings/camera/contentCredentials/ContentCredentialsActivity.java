package com.evrerex.oneleicaapp.settings.camera.contentCredentials;

import android.os.Bundle;

import credentials.ContentCredentialsContent;
import credentials.ContentCredentialsViewModel;

import d.f_2;

import h.o_2;

import jp.c_2;
import jp.d_2;

import qd.b_2;

import viewmodels.ViewModelLazyInitializer;

import wb.fc_2;

public final class ContentCredentialsActivity extends o_2 {
    public static final int $stable;
    public final c_2 viewModel$delegate = fc_2.n(d_2.NONE, new ViewModelLazyInitializer(this, null, 1));

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        f_2.a(this, b_2.j(new ContentCredentialsContent(this, 1), true, -1653505020));
    }

    public final ContentCredentialsViewModel getViewModel() {
        // The cast fails with ClassCastException if the delegate yields anything other than a
        // ContentCredentialsViewModel.
        return (ContentCredentialsViewModel) (this.viewModel$delegate.getValue());
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The view model is notified only after the base pause handling has run.
        getViewModel().onPaused();
    }
}
