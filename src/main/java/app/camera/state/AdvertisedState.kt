package app.camera.state

/** The state a camera announces in the low four bits of its current advertisement. */
sealed class AdvertisedState

object AdvertisedConnectable : AdvertisedState()
object AdvertisedSleeping : AdvertisedState()
object AdvertisedStarting : AdvertisedState()
object AdvertisedPairable : AdvertisedState()
object AdvertisedSleepingPowerOff : AdvertisedState()
object AdvertisedSleepingPowerOn : AdvertisedState()
object AdvertisedSleepingPowerOffFast : AdvertisedState()
object AdvertisedSleepingPowerOnFast : AdvertisedState()
data class AdvertisedUnknown(val value: Byte) : AdvertisedState()

/** The state a camera announces in the legacy advertisement. */
sealed class LegacyAdvertisementState

object LegacyAdvertisementPairable : LegacyAdvertisementState()
object LegacyAdvertisementConnectable : LegacyAdvertisementState()
data class LegacyAdvertisementUnknown(val value: Byte) : LegacyAdvertisementState()
