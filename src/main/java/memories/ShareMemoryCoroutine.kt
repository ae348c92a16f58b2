/*
 * Saves a memory bitmap into the app cache directory so that it can be shared. After a successful
 * save, it emits a share action carrying the saved result and logs an analytics click event.
 */
package memories

import analytics4.AnalyticsEvent
import android.graphics.Bitmap
import logging.AppLogger

internal suspend fun shareMemory(viewModel: CameraMainViewModel, bitmap: Bitmap) {
    val cbCacheDir = viewModel.shareImageHelper.context.cacheDir
    // The cache directory comes from the helper's own context, so the saved file stays private to
    // the app.
    viewModel.shareImageHelper.saveBitmap(bitmap, cbCacheDir)
        .onSuccess {
            viewModel.emit(ShareAction(it))
            viewModel.analytics.logEvent(AnalyticsEvent("Share Memory clicked", emptyMap<String, Any>()))
        }.onFailure {
            // On failure the exception is logged, and no share action is emitted.
            AppLogger.logException(it, "Saving a memory to share failed")
        }
}
