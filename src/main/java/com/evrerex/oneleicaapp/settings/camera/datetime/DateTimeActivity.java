package com.evrerex.oneleicaapp.settings.camera.datetime;

import android.os.Bundle;

import base.BaseActivity;

import clicks.ClickListener;

import databinding.DateTimeBinding;

import datetimesetting.DateTimePresenter;
import datetimesetting.DateTimePresenterView;

import di.ScopeInitializer;

import h.b_2;

import inflate.BindingInitializer;

import jp.c_2;
import jp.d_2;

import presenter.BasePresenter;

import toggles.ToggleListener;

import wb.fc_2;

public final class DateTimeActivity extends BaseActivity implements DateTimePresenterView {
    public static final int $stable;
    public final c_2 viewModel$delegate = fc_2.n(d_2.SYNCHRONIZED, new ScopeInitializer(this, null, 16));
    public final c_2 binding$delegate = fc_2.n(d_2.NONE, new BindingInitializer(this, 15));

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(((DateTimeBinding) this.binding$delegate.getValue()).rootView);
        DateTimeBinding dateTimeBinding = (DateTimeBinding) this.binding$delegate.getValue();
        y(dateTimeBinding.toolbar);
        b_2 supportActionBar = v();
        // The action bar can be absent, so the up-button setup is skipped when it is null.
        if (supportActionBar != null) {
            supportActionBar.v(true);
        }
        // The row and the switch get separate listeners. The row's listener receives the binding,
        // and the switch's listener receives this activity.
        dateTimeBinding.toggleRow.setOnClickListener(new ClickListener(23, dateTimeBinding));
        ((DateTimeBinding) this.binding$delegate.getValue()).toggleSwitch.setOnCheckedChangeListener(new ToggleListener(this, 1));
    }

    @Override
    public final BasePresenter getPresenter() {
        // The presenter uses the SYNCHRONIZED delegate mode, while the binding delegate uses NONE.
        return (DateTimePresenter) this.viewModel$delegate.getValue();
    }
}
