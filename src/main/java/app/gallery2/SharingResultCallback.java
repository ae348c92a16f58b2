/*
 * Sharing listener shared by three fragments, told apart by kind: 0 for DownloadDialogFragment, 1
 * for MemoriesFragment and any other value for PrintPreviewFragment. The fragment is cast to
 * match, so a mismatched kind and fragment throw ClassCastException on the first callback.
 * onFailure logs a "MediaObjects Sharing failed" event carrying the error reason. onShared logs
 * "MediaObjects shared" with photo and video counts, an origin and the share target. Each event
 * goes through that screen's analytics object, cast to AnalyticsManager.
 */
package app.gallery2;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import app.collections2.LogMapsKt;
import com.evrerex.core.analytics.LocationFrom;
import com.evrerex.feature.qualara.memories.MemoriesFragment;
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment;
import lang.Pair2;
import memories.CameraMainViewModel;
import preview.PrintViewModel;
import sharing.SharingListener;
import sharing.errors.SharingError;

import java.util.Map;

public final class SharingResultCallback implements SharingListener {
    public final Fragment fragment;
    public final int kind;

    public SharingResultCallback(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(SharingError error) {
        switch (this.kind) {
            case 0:
                {
                    // The presenter comes from the fragment's holder, and its eventTracker must be
                    // an AnalyticsManager for the cast below to succeed.
                    SharePresenter sharePresenter = (SharePresenter) ((DownloadDialogFragment) this.fragment).presenterHolder.value;
                    // The event map holds a single pair keyed "error" with the failure's reason.
                    AnalyticsEvent event = new AnalyticsEvent("MediaObjects Sharing failed", LogMapsKt.mapOfPair(new Pair2("error", error.reason)));
                    ((AnalyticsManager) sharePresenter.eventTracker).logEvent(event);
                    return;
                }
            case 1:
                {
                    // For the memories screen the view model's analytics field receives the same
                    // failure event.
                    CameraMainViewModel viewModel = ((MemoriesFragment) this.fragment).getViewModel();
                    AnalyticsEvent event = new AnalyticsEvent("MediaObjects Sharing failed", LogMapsKt.mapOfPair(new Pair2("error", error.reason)));
                    ((AnalyticsManager) viewModel.analytics).logEvent(event);
                    return;
                }
            default:
                {
                    // For print preview the event goes to the state's analytics instead, with
                    // identical contents.
                    PrintViewModel state = ((PrintPreviewFragment) this.fragment).getState();
                    AnalyticsEvent event = new AnalyticsEvent("MediaObjects Sharing failed", LogMapsKt.mapOfPair(new Pair2("error", error.reason)));
                    ((AnalyticsManager) state.analytics).logEvent(event);
                    return;
                }
        }
    }

    @Override
    public final void onShared(String target) {
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                {
                    SharePresenter sharePresenter = (SharePresenter) ((DownloadDialogFragment) fragment).presenterHolder.value;
                    // isLocal picks between the two LocationFrom constants, and the chosen
                    // constant's value string becomes the "from" entry.
                    LocationFrom locationFrom = sharePresenter.mediaState.isLocal ? LocationFrom.LeicaGallery : LocationFrom.CameraGallery;
                    Integer photoCount = sharePresenter.nonVideoCount;
                    Integer videoCount = sharePresenter.videoCount;
                    String value = locationFrom.value;
                    // For example, 3 photos and 1 video shared to "mail" give photoCount 3,
                    // videoCount 1, the location value as from, and sharedTo "mail".
                    Pair2[] pairs = {new Pair2("photoCount", photoCount), new Pair2("videoCount", videoCount), new Pair2("from", value), new Pair2("sharedTo", target)};
                    Map map = LogMapsKt.mapOfPairs(pairs);
                    ((AnalyticsManager) sharePresenter.eventTracker).logEvent(new AnalyticsEvent("MediaObjects shared", map));
                    return;
                }
            case 1:
                {
                    CameraMainViewModel viewModel = ((MemoriesFragment) fragment).getViewModel();
                    // The memories path always reports one photo and no video, with the literal
                    // origin "YourMemories" rather than a LocationFrom value.
                    Integer photoCount = 1;
                    Integer videoCount = 0;
                    Parcelable.Creator<LocationFrom> creator = LocationFrom.CREATOR;
                    Pair2[] pairs = {new Pair2("photoCount", photoCount), new Pair2("videoCount", videoCount), new Pair2("from", "YourMemories"), new Pair2("sharedTo", target)};
                    Map map = LogMapsKt.mapOfPairs(pairs);
                    ((AnalyticsManager) viewModel.analytics).logEvent(new AnalyticsEvent("MediaObjects shared", map));
                    return;
                }
            default:
                {
                    PrintViewModel state = ((PrintPreviewFragment) fragment).getState();
                    // Print preview logs the same fixed counts and "YourMemories" origin as kind
                    // 1; only the analytics source differs.
                    Integer photoCount = 1;
                    Integer videoCount = 0;
                    Parcelable.Creator<LocationFrom> creator = LocationFrom.CREATOR;
                    Pair2[] pairs = {new Pair2("photoCount", photoCount), new Pair2("videoCount", videoCount), new Pair2("from", "YourMemories"), new Pair2("sharedTo", target)};
                    Map map = LogMapsKt.mapOfPairs(pairs);
                    ((AnalyticsManager) state.analytics).logEvent(new AnalyticsEvent("MediaObjects shared", map));
                    return;
                }
        }
    }
}
