package app.download.media

/**
 * Why running downloads are cancelled.
 */
enum class CancelReason {
    Disconnect,
    User,
    UserTriggeredCancellation,
    ConnectionLoss,
}
