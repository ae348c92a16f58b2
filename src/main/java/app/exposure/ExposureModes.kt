package app.exposure

/** A change the exposure seek bar asks of the camera. */
sealed interface SettingChange

/** Whether a setting's auto mode can be used, and if so whether it is on (EnabledFlag). */
interface AutoMode

object AutoModeUnavailable : AutoMode

/** Whether a setting's auto lock can be used, and if so whether it is on (EnabledTrue). */
interface AutoLockMode

object AutoLockUnavailable : AutoLockMode
