package app.camera.layout;

import coroutines.CoroutineDispatchers;
import coroutines.DispatcherHolder;

import dispatchers.CoroutineDispatcher;
import dispatchers.DispatcherPool;

import android.app.Activity;

import androidx.lifecycle.Z_2;

import com.evrerex.feature.leicalooks.catalog.LeicaLooksCatalogFragment;

import core.LazyHolder;
import core.Unit;

import functions.Function0;

import viewmodel.CloseableScope;

public final class CatalogFragmentAction implements Function0 {
    /**
     * Kind 0 runs the close flow; any other value finishes the activity.
     */
    public final int kind;

    public final LeicaLooksCatalogFragment fragment;

    public CatalogFragmentAction(LeicaLooksCatalogFragment leicaLooksCatalogFragment, int i) {
        this.kind = i;
        this.fragment = leicaLooksCatalogFragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        LeicaLooksCatalogFragment leicaLooksCatalogFragment = this.fragment;
        switch (this.kind) {
            case 0:
                LeicaLooksCatalogViewModel leicaLooksCatalogViewModel = (LeicaLooksCatalogViewModel) ((LazyHolder) leicaLooksCatalogFragment.viewModel).getValue();
                // The kind 1 action, which finishes the activity, is handed along as the final
                // step.
                CatalogFragmentAction catalogFragmentAction = new CatalogFragmentAction(leicaLooksCatalogFragment, 1);
                leicaLooksCatalogViewModel.getClass();
                // When connected from details, a refresh coroutine is launched on the shared
                // dispatcher and receives the finish action. Otherwise the activity finishes right
                // away.
                if (leicaLooksCatalogViewModel.disconnectHelper.connectedFromDetails) {
                    CloseableScope viewModelScope = Z_2.j(leicaLooksCatalogViewModel);
                    leicaLooksCatalogViewModel.eventLog.getClass();
                    CoroutineDispatcher defaultDispatcher = DispatcherHolder.defaultDispatcher;
                    CoroutineDispatchers.launch(viewModelScope, DispatcherPool.shared, null, new CatalogRefreshContinuation(leicaLooksCatalogViewModel, catalogFragmentAction, null), 2);
                    break;
                } else {
                    catalogFragmentAction.invoke();
                }
                break;
            default:
                Activity activity = leicaLooksCatalogFragment.getActivity();
                // The fragment may have no activity, and in that case nothing happens.
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
        return unit;
    }
}
