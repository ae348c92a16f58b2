package app.actions

/**
 * A screen's callback until its host hands it a real one; every kind does nothing.
 */
class PendingAction(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = Unit
}
