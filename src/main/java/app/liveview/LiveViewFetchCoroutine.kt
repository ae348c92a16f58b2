/*
 * Wraps the navigator's active look as ActiveLook, or returns NoActiveLook when getOrNull() gives
 * null.
 */
package app.liveview

internal suspend fun fetchActiveLookState(owner: LiveViewPresenter): Any {
    val navigator = owner.navigator
    val state = navigator.fetchActiveLook().getOrNull()
    return if (state != null) {
        ActiveLook(state)
    } else NoActiveLook
}
