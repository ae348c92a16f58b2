/*
 * What's new screen whose presenter is a WhatsNewViewModel created on first use. onCreate first
 * hands the view model a start text, then builds the list of pages and passes that list, together
 * with the view model, to a WhatsNewItemsBinder. The adapter, title resource and tracker are fixed
 * when the activity is constructed, and the tracker is told each time the screen resumes.
 */
package com.evrerex.oneleicaapp.whatsnew;

import actions.WhatsNewStartText;

import adapters.WhatsNewAdapter;

import android.os.Bundle;

import base.ModelFactory;

import binders.WhatsNewItemsBinder;

import com.leica_camera.app.R;

import di.ScopeInitializer;

import jp.c_2;
import jp.d_2;

import lp.a_2;

import pages.BaseModel;
import pages.WhatsNewActionItem;
import pages.WhatsNewBaseActivity;
import pages.WhatsNewFooterItem;
import pages.WhatsNewHeaderItem;
import pages.WhatsNewPresenter;

import presenter.BasePresenter;

import wb.fc_2;

import whatsnewmodel.WhatsNewTracker;
import whatsnewmodel.WhatsNewViewModel;

import xb.u6_2;

public final class WhatsNewActivity extends WhatsNewBaseActivity {
    public static final int $stable;
    public final WhatsNewAdapter adapter;
    public final c_2 model$delegate;
    public final WhatsNewTracker tracker;
    public final int titleRes;
    public final c_2 viewModel$delegate;

    static {
        $stable = 0;
    }

    /**
     * Both delegates are created with the SYNCHRONIZED mode; the view model one is built from a
     * ModelFactory wrapped in a ScopeInitializer, while the model one gets no factory.
     */
    public WhatsNewActivity() {
        d_2 lazyThreadSafetyMode = d_2.SYNCHRONIZED;
        ModelFactory modelFactory = new ModelFactory(3, this);
        ScopeInitializer viewModelInitializer = new ScopeInitializer(this, modelFactory, 21);
        this.viewModel$delegate = fc_2.n(lazyThreadSafetyMode, viewModelInitializer);
        this.model$delegate = fc_2.n(lazyThreadSafetyMode, new ScopeInitializer(this, null, 22));
        this.titleRes = R.string.whats_new_title;
        this.adapter = new WhatsNewAdapter(5, this);
        this.tracker = new WhatsNewTracker();
    }

    @Override
    public final BasePresenter getPresenter() {
        return (WhatsNewViewModel) this.viewModel$delegate.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseModel baseModel = (BaseModel) requirePresenter();
        WhatsNewStartText whatsNewStartText = new WhatsNewStartText(R.string.whats_new_start, 9);
        baseModel.getClass();
        fc_2.h(baseModel, whatsNewStartText);
        WhatsNewViewModel baseViewModel = (WhatsNewViewModel) (BaseModel) requirePresenter();
        baseViewModel.contentProvider.getClass();
        // The list always starts with the header and the presenter page, so it holds two pages, or
        // four when showExtraPages is set, in that order.
        a_2 items = new a_2();
        items.add(new WhatsNewHeaderItem());
        items.add(new WhatsNewPresenter());
        // Two more pages are only shown when the view model enables them.
        if (baseViewModel.showExtraPages) {
            items.add(new WhatsNewFooterItem());
            items.add(new WhatsNewActionItem());
        }
        a_2 builtItems = u6_2.q(items);

        fc_2.h(baseViewModel, new WhatsNewItemsBinder(22, builtItems, baseViewModel));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after the base resume handling on every resume, not only the first.
        this.tracker.handler.onScreenResumed();
    }
}
