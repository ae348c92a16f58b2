package app.media

import android.app.RecoverableSecurityException
import app.camera.metadata.LocalMetaDataDao
import app.logging.AppLogger
import app.sdk.QualaraSettings
import java.io.IOException

internal class MediaWriteErrorHandler(
    private val presenter: LocalMetaDataDao,
    private val oldState: Boolean,
    private val scheduler: (Boolean, Throwable?) -> Unit,
    private val mediaId: String,
    private val permission: Boolean,
) : (Throwable) -> Unit {
    /**
     * The favorite flag is set to !oldState and the scheduler is told of the failure before
     * anything else. A permission request with a retry follows only when QualaraSettings is
     * enabled and the error is an IOException or RecoverableSecurityException.
     */
    override fun invoke(error: Throwable) {
        val t = error
        AppLogger.instance.error(t)
        run {
            presenter.updateFavorite(!oldState)
            scheduler.invoke(false, t)
            if (!QualaraSettings.isEnabled()) {
                return
            } else {
                if (t !is IOException && t !is RecoverableSecurityException) {
                    return
                } else {
                    presenter.actions.onNext(
                        RequestWritePermission(
                            mediaId,
                            t,
                            WriteRetryAction(
                                presenter,
                                oldState,
                                mediaId,
                                permission
                            )
                        )
                    )
                    return
                }
            }
        }
    }
}
