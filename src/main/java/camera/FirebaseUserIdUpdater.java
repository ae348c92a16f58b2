/*
 * Copies the installation id to Crashlytics as the user id, or, when that id is missing or blank,
 * replaces the Crashlytics user id with an empty string and clears the locally stored installation
 * id. syncUserId is the only method and reads the id afresh from the provider on each call, so
 * repeated calls follow whatever the provider currently returns.
 */
package camera;

import app.settings.FeatureSource;
import app.settings.InstallationIdProvider;
import app.settings.SettingsPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.text.StringsKt;
import logging.AppLogger;

public final class FirebaseUserIdUpdater {

    public final InstallationIdProvider userIdProvider;

    public final FeatureSource installationStore;

    public final FirebaseCrashlytics crashlytics;

    public FirebaseUserIdUpdater(InstallationIdProvider userIdProvider, FeatureSource installationStore, FirebaseCrashlytics crashlytics) {

        this.userIdProvider = userIdProvider;

        this.installationStore = installationStore;

        this.crashlytics = crashlytics;
    }

    public final void syncUserId() {

        String userId = userIdProvider.getInstallationId();

        FirebaseCrashlytics crashlytics = this.crashlytics;

        // Null and whitespace-only ids both fail the check; for example "  " takes the reset path.
        boolean isUserIdValid = (userId != null) && !StringsKt.isBlank(userId);

        if (isUserIdValid) {

            AppLogger.INSTANCE.log("Setting user id on Firebase");

            crashlytics.setUserId(userId);

        } else {

            AppLogger logger = AppLogger.INSTANCE;

            logger.log("Resetting user id on Firebase");
            crashlytics.setUserId("");

            // The store must be a SettingsPreferences, or this cast throws ClassCastException.
            logger.log("Resetting installation id locally");
            ((SettingsPreferences) installationStore).setInstallationId(null);
        }
    }

}
