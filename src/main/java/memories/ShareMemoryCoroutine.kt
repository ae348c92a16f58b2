package memories

import analytics4.AnalyticsEvent
import android.graphics.Bitmap
import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher
import logging.Logger

suspend fun shareMemory(viewModel: CameraMainViewModel, bitmap: Bitmap) {
    val cbCacheDir = viewModel.shareImageHelper.context.cacheDir
    // The bitmap goes to the app cache dir; sharing and analytics run only after the save
    // succeeds.
    viewModel.shareImageHelper.saveBitmap(bitmap, cbCacheDir)
        .onSuccess {
            viewModel.emit(ShareAction(it))
            viewModel.analytics.logEvent(AnalyticsEvent("Share Memory clicked", emptyMap()))
        }.onFailure {
            // On failure the exception is logged and dispatched, and no share action is emitted.
            Logger.logException(it)
            viewModel.dispatch(FirmwareSearchDispatcher(19))
        }
}
