/*
 * Immutable screen state for storage formatting; a null formattingState makes StorageCheckLambda
 * hide the sheet, and events holds CameraSettingBase items as a persistent list.
 */
package app.camera.format

import app.camera.settings2.CameraSettingBase
import app.camera.util.UiStateBase
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList

data class FormatStorageUiState(
    val supportedStorageOptions: ImmutableList<StorageOptionEntry>,
    val availableStorageOptions: ImmutableList<StorageOptionEntry>,
    val showNoStorageOptionsWarning: Boolean,
    val formattingState: FormattingState?,
    override val events: PersistentList<CameraSettingBase>,
) : UiStateBase()
