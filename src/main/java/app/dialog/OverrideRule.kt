/*
 * Pairs a notification sink with a predicate over registration responses.
 */
package app.dialog

data class OverrideRule(
    @JvmField val manager: NotificationSink,
    @JvmField val test: Function1<RegistrationResponse, Boolean>
) {
    override fun toString(): String = "Override(manager=$manager, test=$test)"
}
