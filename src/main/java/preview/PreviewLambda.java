/*
 * Zero-argument callback for the print preview fragment whose kind picks the action. Kind 0 builds
 * a list from the view model's current selection, and kind 1 creates a sharing callback. Kind 2
 * closes the host activity only for certain print states, and any other kind closes it
 * unconditionally. Kinds 0 and 1 return the object they built; the others return Unit.
 */
package preview;

import android.app.Activity;

import com.evrerex.core.analytics.GallerySource;
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment;

import core.Unit;

import flow.ReadonlyStateFlow;
import flow.StateFlowImpl;

import functions.Function0;

import app.gallery2.SharingResultCallback;

import app.util2.ViewModelUtils;

import app.lifecycle2.StateViewModel;

public final class PreviewLambda implements Function0 {
    public final int kind;
    public final PrintPreviewFragment fragment;

    public PreviewLambda(PrintPreviewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // The list order is fixed: item id, then item name, then gallery source.
                Object[] objArr = new Object[3];
                SelectionType value = (SelectionType) fragment.viewModel.getValue();
                GallerySource source = value.source;

                objArr[0] = value.itemId;
                objArr[1] = value.itemName;
                objArr[2] = source;
                return ViewModelUtils.varargsList(objArr);
            }

            case 1:
                return new SharingResultCallback(fragment, 2);

            case 2: {
                PrintPreviewFragment fragment = this.fragment;
                StateViewModel viewModel = fragment.getState();
                final ReadonlyStateFlow state = viewModel.state;

                // Only a printState of Loading or ShareDoneState closes the activity; any other
                // state leaves the screen open.
                if (((PreviewUiState) ((StateFlowImpl) state.flow).getValue()).printState instanceof Loading
                        || ((PreviewUiState) ((StateFlowImpl) state.flow).getValue()).printState instanceof ShareDoneState) {
                    Activity activity = fragment.getActivity();
                    // getActivity() is null once the fragment is detached, in which case nothing
                    // happens.
                    if (activity != null) {
                        activity.finish();
                    }
                }
                break;
            }
            default: {
                Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
