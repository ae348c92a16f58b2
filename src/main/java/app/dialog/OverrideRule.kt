package app.dialog

import testing.Function1

data class OverrideRule(
    val manager: NotificationSink,
    val test: Function1<*, *>
) {
    /**
     * Prints "Override" instead of the class name.
     */
    override fun toString(): String = "Override(manager=$manager, test=$test)"
}
