/*
 * A parcelable singleton settings start destination that carries no data.
 */
package app.settings

import com.evrerex.oneleicaapp.settings.SettingsStartDestination
import kotlinx.parcelize.Parcelize

@Parcelize
internal data object CameraSettings : SettingsStartDestination()
