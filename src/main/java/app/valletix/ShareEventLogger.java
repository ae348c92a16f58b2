/*
 * A share listener for one media item in the details activity that turns share outcomes into
 * analytics events. Both callbacks fetch the presenter from the activity's holder. They log
 * through the presenter's cameraRepository, cast to AnalyticsManager.
 */
package app.valletix;

import android.os.Parcelable;

import app.media2.MediaInfo;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;

import com.evrerex.core.analytics.LocationFrom;
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity;

import sharing.ShareFailure;

import share.ShareListener;

public final class ShareEventLogger implements ShareListener {
    public final MediaInfo mediaInfo;
    public final ValleTixDetailsActivity activity;

    public ShareEventLogger(ValleTixDetailsActivity valleTixDetailsActivity, MediaInfo mediaInfo) {
        this.activity = valleTixDetailsActivity;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void onFailure(ShareFailure shareFailure) {
        ValleTixPresenter valleTixPresenter = (ValleTixPresenter) this.activity.presenterHolder.value;
        // getClass() throws NullPointerException if the holder has no presenter, so no event is
        // logged.
        valleTixPresenter.getClass();
        // The event carries only the failure's error value under the key error.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("MediaObjects Sharing failed", app.collections2.A_2.h(new de.h_2("error", shareFailure.error)));
        ((AnalyticsManager) valleTixPresenter.cameraRepository).logEvent(analyticsEvent);
    }

    @Override
    public final void onShared(String sharedTo) {
        ValleTixPresenter valleTixPresenter = (ValleTixPresenter) this.activity.presenterHolder.value;
        valleTixPresenter.getClass();
        // The item counts as exactly one photo or one video. When hasVideo is true, photoCount is
        // 0 and videoCount is 1; when it is false, the counts are reversed.
        boolean hasVideo = this.mediaInfo.hasVideo();
        // Touches LocationFrom so that its class is initialized
        Parcelable.Creator<LocationFrom> creator = LocationFrom.CREATOR;
        // from is a fixed source label, and sharedTo is whatever target the callback received.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("MediaObjects shared", app.collections2.A_2.i(new de.h_2[]{new de.h_2("photoCount", Integer.valueOf(hasVideo ? 0 : 1)), new de.h_2("videoCount", Integer.valueOf(hasVideo ? 1 : 0)), new de.h_2("from", "AcmeGallery"), new de.h_2("sharedTo", sharedTo)}));
        ((AnalyticsManager) valleTixPresenter.cameraRepository).logEvent(analyticsEvent);
    }
}
