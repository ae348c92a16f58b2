package app.camera.settings

import app.camera2.LookBase
import kotlinx.coroutines.CoroutineScope
import net.grandcentrix.libleica.SettingValue

/**
 * Applies the look that belongs to [settingValue]; the standard film mode resets the look.
 */
class SettingApplyLambda(
    private val settingValue: SettingValue,
    private val presenter: app.camera.settings.SettingsPresenter,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Calls the lambda.
     *
     * @param scope a coroutine scope
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (settingValue == SettingValue.FILMMODE_STANDARD) {
            // getOrThrow rethrows a failed reset, so the look list is never fetched for the
            // standard film mode.
            presenter.settingReader.selectStandardLook().getOrThrow()
            return
        }
        // Look values follow LOOK_1 in the enum, so the offset is the index in the look list.
        val lookIndex = settingValue.ordinal - SettingValue.LOOK_1.ordinal
        // A failed fetch is rethrown here, and the list must hold at least lookIndex + 1 entries
        // or the indexing throws.
        val looks: List<LookBase> = presenter.lookRepository.fetchLooks().getOrThrow()
        presenter.settingWriter.selectLook(looks[lookIndex])
    }
}
