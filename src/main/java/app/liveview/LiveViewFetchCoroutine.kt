package app.liveview

internal suspend fun fetchActiveLookState(owner: LiveViewPresenter): Any {
    val navigator = owner.navigator
    val state = navigator.fetchActiveLook()
    // A missing look maps to NoActiveLook, so the result is never null.
    return if (state != null) {
        ActiveLookState(state)
    } else NoActiveLook
}
