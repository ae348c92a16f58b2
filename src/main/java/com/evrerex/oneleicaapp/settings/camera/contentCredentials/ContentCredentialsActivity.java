/*
 * Settings screen whose view model is obtained lazily through ContentCredentialsContent.viewModel,
 * and which is drawn when onCreate passes the activity to ContentCredentialsContent.show. Each
 * time the screen pauses, the base pause handling runs first and then the view model is asked to
 * reload its credentials.
 */
package com.evrerex.oneleicaapp.settings.camera.contentCredentials;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import camera.metadata.ContentCredentialsViewModel;

import credentials.ContentCredentialsContent;

import kotlin.Lazy;

public final class ContentCredentialsActivity extends AppCompatActivity {
    public static final int $stable;
    public final Lazy<ContentCredentialsViewModel> viewModel$delegate = ContentCredentialsContent.viewModel(this);

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ContentCredentialsContent.show(this);
    }

    public final ContentCredentialsViewModel getViewModel() {
        return this.viewModel$delegate.getValue();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The view model saves the credentials only after the base pause handling has run.
        getViewModel().reloadCredentials();
    }
}
