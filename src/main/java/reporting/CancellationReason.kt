package reporting

/** Why a download queue was cancelled, as the analytics event names it. */
enum class CancellationReason(val trackingName: String) {
    UserCancellation("User"),
    ConnectionLoss("Connection loss"),
}
