package app.camera.settings

import kotlinx.coroutines.CoroutineScope
import net.grandcentrix.libleica.Feature

/**
 * Loads the look group if the camera supports looks, otherwise yields a successful empty result.
 */
class LooksFetchLambda(private val presenter: app.camera.settings.SettingsPresenter) : suspend (CoroutineScope) -> Result<Any?> {
    /**
     * Calls the lambda.
     *
     * @param scope a coroutine scope
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        if (presenter.features.isFeatureSupported(Feature.LEICA_LOOKS)) presenter.lookRepository.fetchLookGroup() else Result.success(null)
}
