package app.ui.screens

import app.camera.dispatch.StateGetter

// Collects the flow built from the state and forwards each value to action
suspend fun previewCollectSuspend(filters: k0.d_2, action: (Any?) -> Any?) {
    // StateGetter kind 1 reads filters, and each call builds a new flow.
    val composable = v0.d_2.T(StateGetter(filters, 1))
    composable.a(RegistrationResponse(action, 0))
}
