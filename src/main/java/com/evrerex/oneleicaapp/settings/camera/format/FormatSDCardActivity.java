/*
 * Screen for formatting the camera's SD card that serves as the FormatSdCardView of a
 * FormatSdCardPresenter, with setInProgress, showSuccess and showError switching what it shows.
 * The base class receives the presenter from providePresenter and hands it back through its
 * presenter holder, where the up and back handlers read its state. While that state is
 * IN_PROGRESS, both ways of leaving are ignored, so the screen cannot close in the middle of a
 * format.
 */
package com.evrerex.oneleicaapp.settings.camera.format;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import app.base.BaseActivity;
import app.base.BasePresenter;

import com.leica_camera.app.R;

import databinding.FormatSdCardBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.java.KoinJavaComponent;

import sdformat.FormatButtonListener;
import sdformat.FormatSdCardPresenter;
import sdformat.FormatSdCardState;
import sdformat.FormatSdCardView;

public final class FormatSDCardActivity extends BaseActivity implements FormatSdCardView {
    public static final int $stable;
    /**
     * The presenter comes from Koin on first access, and the synchronized lazy makes concurrent
     * first reads get the same instance.
     */
    public final Lazy<FormatSdCardPresenter> viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> KoinJavaComponent.get(FormatSdCardPresenter.class));
    /**
     * Inflated once on first use; the unsynchronized lazy relies on being read only from the main
     * thread.
     */
    public final Lazy<FormatSdCardBinding> binding$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> FormatSdCardBinding.inflate(getLayoutInflater()));

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().rootView);
        setSupportActionBar(getBinding().toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final FormatSdCardBinding getBinding() {
        return this.binding$delegate.getValue();
    }

    @Override
    public final BasePresenter providePresenter() {
        return this.viewModel$delegate.getValue();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FormatSdCardPresenter formatPresenter = (FormatSdCardPresenter) getPresenterHolder().presenter;
            // Up during a format is swallowed: true is returned either way, so the item never
            // reaches the superclass handling.
            if (formatPresenter.state != FormatSdCardState.IN_PROGRESS) {
                ((BaseActivity) formatPresenter.getView()).finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Leaving is ignored while the card is being formatted.
        FormatSdCardPresenter formatPresenter = (FormatSdCardPresenter) getPresenterHolder().presenter;
        // Unlike the up handler, super is never called here, so the screen only closes through
        // this finish call.
        if (formatPresenter.state != FormatSdCardState.IN_PROGRESS) {
            ((BaseActivity) formatPresenter.getView()).finish();
        }
    }

    /**
     * Exactly one of the content group and the progress layout is visible.
     */
    public final void setInProgress(boolean z) {
        FormatSdCardBinding binding = getBinding();
        if (z) {
            binding.contentGroup.setVisibility(View.GONE);
            binding.progressLayout.getRoot().setVisibility(View.VISIBLE);
            return;
        }
        binding.contentGroup.setVisibility(View.VISIBLE);
        binding.progressLayout.getRoot().setVisibility(View.GONE);
    }

    /**
     * Leaves the progress view and turns the shared action button into a done button; showError
     * reuses the same button with a retry label, so whichever runs last decides its text and
     * listener.
     */
    public final void showSuccess() {
        setInProgress(false);
        FormatSdCardBinding binding = getBinding();
        binding.messageText.setText(R.string.format_sd_card_success);
        Button button = binding.actionButton;
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.generic_done);
        button.setOnClickListener(new FormatButtonListener(this, 0));
    }

    public final void showError() {
        setInProgress(false);
        FormatSdCardBinding binding = getBinding();
        binding.messageText.setText(R.string.format_sd_card_error);
        Button button = binding.actionButton;
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.generic_retry);
        button.setOnClickListener(new FormatButtonListener(this, 1));
    }
}
