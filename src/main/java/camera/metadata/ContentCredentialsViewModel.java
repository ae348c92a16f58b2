/*
 * Holds the UI state of the content credentials settings together with six collaborators.
 * Construction sets a fixed initial state and launches LoadCredentialsCoroutine in the view-model
 * scope on the context from log.getIo(). reloadCredentials launches
 * SaveContentCredentialsCoroutine the same way, so each call starts a separate coroutine.
 */
package camera.metadata;

import analytics4.AnalyticsTracker;
import androidx.lifecycle.ViewModelKt;
import app.lifecycle2.EventLog;
import app.lifecycle2.StateViewModel;
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// View model for the content credentials settings; starts loading its state when created.
public final class ContentCredentialsViewModel extends StateViewModel<ContentCredentialsUiState> {

    public final ContentAuthenticitySetter settingsStore;

    public final CopyrightInfoFetcher cameraInfo;

    public final SigningStatusFetcher repository;

    public final SetContentCredentialsUsecase credentialsUseCase;

    public final AnalyticsTracker navigator;

    /**
     * Also supplies the coroutine context from getIo used by both launches.
     */
    public final EventLog analytics;

    public ContentCredentials savedCredentials;

    public ContentCredentialsViewModel(SigningStatusFetcher signingStatusFetcher, ContentAuthenticitySetter contentAuthenticitySetter,
             CopyrightInfoFetcher copyrightInfoFetcher,
             SetContentCredentialsUsecase setContentCredentialsUsecase, AnalyticsTracker tracker,
             EventLog log) {
        // The constant 0xbf settles two arguments: 0xbf & 1 is 1, so the first argument is false,
        // and 0xbf & 2 is 2, so the credentials start as a ContentCredentials of two empty
        // strings. The remaining values are literals.
        super(new ContentCredentialsUiState((0xbf & 1) == 0 ? true : false, (0xbf & 2) != 0 ? new ContentCredentials("", "") : null, true, true, true, true, 20, ExtensionsKt.persistentListOf()));
        this.repository = signingStatusFetcher;
        this.settingsStore = contentAuthenticitySetter;
        this.cameraInfo = copyrightInfoFetcher;
        this.credentialsUseCase = setContentCredentialsUsecase;
        this.navigator = tracker;
        this.analytics = log;
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), log.getIo(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LoadCredentialsCoroutine(this).run(continuation));
    }

    /**
     * Nothing here cancels or waits for an earlier launch, so repeated calls can run at the same
     * time.
     */
    public final void reloadCredentials() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), this.analytics.getIo(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new SaveContentCredentialsCoroutine(this).run(continuation));
    }
}
