package app.splash

/**
 * The intro steps that IntroCallback shows; it picks the step by ordinal, so the order matters.
 */
enum class IntroKind {
    AppFirstLaunchIntroduction,
    AppRegularLaunch,
    LoginToLeicaAccount,
    BluetoothPermission,
    TrackingConsent,
    NotificationPermission,
}
