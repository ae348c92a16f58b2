/*
 * Runs one of two actions for the looks catalog fragment, chosen by kind. Kind 0 is the close
 * request: it builds a kind-1 action and either hands it to the view model's refresh coroutine or
 * runs it at once. Every other kind finishes the fragment's activity. Closing therefore always
 * ends with the activity finishing, possibly only after the refresh completes on a background
 * dispatcher.
 */
package app.camera.layout;

import android.app.Activity;

import androidx.lifecycle.ViewModelKt;

import com.evrerex.feature.leicalooks.catalog.LeicaLooksCatalogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CatalogFragmentAction implements Function0 {
    /**
     * 0 selects the close request; any other value finishes the activity.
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
                LeicaLooksCatalogViewModel leicaLooksCatalogViewModel = leicaLooksCatalogFragment.getViewModel();
                // This follow-up action is what finally closes the screen, whichever branch below
                // runs.
                CatalogFragmentAction catalogFragmentAction = new CatalogFragmentAction(leicaLooksCatalogFragment, 1);
                leicaLooksCatalogViewModel.getClass();
                // When connected from details, a refresh coroutine is launched on the default
                // dispatcher and receives the finish action. Otherwise the activity finishes right
                // away.
                if (leicaLooksCatalogViewModel.disconnectHelper.connectedFromDetails) {
                    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(leicaLooksCatalogViewModel);
                    leicaLooksCatalogViewModel.eventLog.getClass();
                    BuildersKt.launch(viewModelScope, Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                            (scope, continuation) -> CatalogRefreshContinuationKt.refreshCatalog(leicaLooksCatalogViewModel, catalogFragmentAction, continuation));
                    break;
                } else {
                    catalogFragmentAction.invoke();
                }
                break;
            default:
                // getActivity returns null once the fragment is detached, so a call that arrives
                // after detaching does nothing.
                Activity activity = leicaLooksCatalogFragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
        return unit;
    }
}
