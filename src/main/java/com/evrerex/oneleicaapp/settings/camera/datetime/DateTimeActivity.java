package com.evrerex.oneleicaapp.settings.camera.datetime;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.FlowLiveDataConversions;

import base.BaseActivity;

import databinding.DateTimeBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class DateTimeActivity extends BaseActivity {
    public static final int $stable;
    public final Lazy<DateTimeViewModel> viewModel$delegate = DateTimeViewModel.of(this);
    public final Lazy<DateTimeBinding> binding$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> DateTimeBinding.inflate(getLayoutInflater()));

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.binding$delegate.getValue().rootView);
        DateTimeBinding dateTimeBinding = this.binding$delegate.getValue();
        setSupportActionBar(dateTimeBinding.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The action bar can be absent, so the up-button setup is skipped when it is null.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The row and the switch get separate listeners. The row's listener toggles the switch,
        // and the switch's listener tells the view model.
        dateTimeBinding.toggleRow.setOnClickListener(v -> dateTimeBinding.toggleSwitch.toggle());
        this.binding$delegate.getValue().toggleSwitch.setOnCheckedChangeListener((button, checked) -> getPresenter().onSyncToggled(checked));
        // The saved flag shows on the switch without counting as a change.
        FlowLiveDataConversions.asLiveData(getPresenter().getUiState()).observe(this, state -> {
            if (dateTimeBinding.toggleSwitch.isChecked() != state.getSyncEnabled()) {
                dateTimeBinding.toggleSwitch.setOnCheckedChangeListener(null);
                dateTimeBinding.toggleSwitch.setChecked(state.getSyncEnabled());
                dateTimeBinding.toggleSwitch.setOnCheckedChangeListener((button, checked) -> getPresenter().onSyncToggled(checked));
            }
        });
    }

    public final DateTimeViewModel getPresenter() {
        // The view model is created once, when first asked for.
        return this.viewModel$delegate.getValue();
    }
}
