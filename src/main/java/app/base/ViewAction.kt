package app.base

/** An action a presenter applies to its view once one is attached. */
fun interface ViewAction {
    fun applyTo(target: AuthorizationResponse)
}
