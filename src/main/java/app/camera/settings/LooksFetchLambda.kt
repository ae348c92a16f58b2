package app.camera.settings

import Pf.z_2
import net.grandcentrix.libleica.Feature

/**
 * Loads the look group if the camera supports looks, otherwise yields a successful empty result.
 */
class LooksFetchLambda(private val presenter: app.camera.settings.SettingsPresenter) : suspend (z_2) -> Result<Any?> {
    /**
     * Calls the lambda.
     *
     * @param scope a coroutine scope
     */
    override suspend fun invoke(scope: z_2): Result<Any?> =
        if (presenter.features.isFeatureSupported(Feature.LEICA_LOOKS)) presenter.settingsSource.fetchLookGroup() else Result.success(null)
}
