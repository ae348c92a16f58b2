package app.dialog

import kotlin.jvm.functions.Function1

data class OverrideRule(
    @JvmField val manager: NotificationSink,
    @JvmField val test: Function1<RegistrationResponse, Boolean>
) {
    /**
     * Prints "Override" instead of the class name.
     */
    override fun toString(): String = "Override(manager=$manager, test=$test)"
}
