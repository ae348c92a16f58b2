package camera.metadata;

import Pf.B_2;
import Pf.K_2;
import analytics4.AnalyticsTracker;
import androidx.lifecycle.Z_2;
import app.lifecycle2.EventLog;
import app.lifecycle2.ObjectWrapper;
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase;

// View model for the content credentials settings; starts loading its state when created.
public final class ContentCredentialsViewModel extends ObjectWrapper {

    public final ContentAuthenticitySetter settingsStore;

    public final CopyrightInfoFetcher cameraInfo;

    public final SigningStatusFetcher repository;

    public final SetContentCredentialsUsecase credentialsUseCase;

    public final AnalyticsTracker navigator;

    public final EventLog analytics;

    public ContentCredentials state2;

    public ContentCredentialsViewModel(SigningStatusFetcher signingStatusFetcher, ContentAuthenticitySetter contentAuthenticitySetter,
             CopyrightInfoFetcher copyrightInfoFetcher,
             SetContentCredentialsUsecase setContentCredentialsUsecase, AnalyticsTracker tracker,
             EventLog log) {
        // 0xbf is 191, binary 10111111. Bit 0 is set, so the first flag starts false. Bit 1 is
        // set, so credentials start as two empty strings.
        super(new ContentCredentialsUiState((0xbf & 1) == 0 ? true : false, (0xbf & 2) != 0 ? new ContentCredentials("", "") : null, true, true, true, true, 20, Lf.h_2.f));
        this.repository = signingStatusFetcher;
        this.settingsStore = contentAuthenticitySetter;
        this.cameraInfo = copyrightInfoFetcher;
        this.credentialsUseCase = setContentCredentialsUsecase;
        this.navigator = tracker;
        this.analytics = log;
        y2.a_2 scope = Z_2.j(this);
        Yf.e_2 defaultScheduler = K_2.a;
        // Launched from the constructor, so every new instance starts a load of
        // LoadCredentialsCoroutine.
        B_2.A(scope, Yf.d_2.f, null,
                new LoadCredentialsCoroutine(this, null), 2);
    }

    /**
     * Despite its name, this launches SaveContentCredentialsCoroutine, not the load coroutine.
     */
    public final void reloadCredentials() {
        y2.a_2 scope = Z_2.j(this);
        this.analytics.getClass();
        Yf.e_2 defaultScheduler = K_2.a;
        B_2.A(scope, Yf.d_2.f, null,
                new SaveContentCredentialsCoroutine(this, null), 2);
    }
}
