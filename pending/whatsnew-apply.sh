set -e
cd "$(dirname "$0")/.."
for f in review/ReviewState.kt review/ReviewFlowLauncher.kt review/ErrorCallback.kt app/dialog/MediaDownloadFinishedEvent.java app/dialog/MediaDownloadFailedEvent.java app/permissions/LocationPermission.kt app/permissions/PermissionRequester.kt app/dialog/SystemNotificationSink.java; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/whatsnew.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/review
cp pending/ReviewFlowTest.kt src/test/kotlin/review/
cp pending/LowBatteryNotificationTest.kt src/test/kotlin/app/dialog/
cat > src/main/java/com/evrerex/oneleicaapp/notifications/NotificationsModule.kt <<'KT'
package com.evrerex.oneleicaapp.notifications

import androidx.core.app.NotificationManagerCompat
import app.dialog.ChainedNotificationSink
import app.dialog.DialogNotificationSink
import app.dialog.NotificationDispatcher
import app.dialog.NotificationSink
import app.dialog.SystemNotificationSink
import app.permissions.PermissionRequester
import app.sdk.QualaraSettings
import app.sso.RemoteConfigFetcher
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module
import review.ReviewState

/**
 * What push messages, alerts and the rating reach: the remote config fetcher that a feature-flag
 * push starts, the sinks that show events (system notifications unless an override takes them),
 * and the review flow.
 */
val notificationsModule = module {
    single { RemoteConfigFetcher(FirebaseRemoteConfig.getInstance()) }
    single { NotificationDispatcher(get<SystemNotificationSink>()) } binds arrayOf(ChainedNotificationSink::class, NotificationSink::class)
    single { DialogNotificationSink(androidContext()) }
    single { SystemNotificationSink(androidContext(), NotificationManagerCompat.from(androidContext()), get(), QualaraSettings()) }
    single { PermissionRequester(androidContext()) }
    single { ReviewState(get(), get()) }
    // This host has no app store, so the Play review API's own fake manager answers.
    factory<ReviewManager> { FakeReviewManager(androidContext()) }
}
KT
