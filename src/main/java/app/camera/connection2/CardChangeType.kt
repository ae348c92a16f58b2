package app.camera.connection2

/** What changed on a camera card, so that the adapter redraws only that part. */
sealed interface CardChangeType {

    object StateChanged : CardChangeType

    object IconChanged : CardChangeType

    object BatteryLevelChanged : CardChangeType

    object FirmwareUpdateChanged : CardChangeType

    object SomeCameraConnecting : CardChangeType
}
