package app.splash

import kotlinx.coroutines.CoroutineScope
import result.AuthorizationResponse

/**
 * Logs in with the intent of an SSO response, reports the outcome and continues
 * with the permission checks once the login succeeded.
 */
class SsoResultCoroutine(
    val presenter: IntroPresenter,
    val response: AuthorizationResponse
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A successful login continues to the permission checks even when isAuthorized is false; a
        // failure only reports the result.
        presenter.ssoLauncher.loginWithIntent(response.intent)
            .onSuccess { isAuthorized ->
                IntroPresenter.ssoResult(presenter, isAuthorized, null)
                presenter.checkBluetoothPermission()
            }
            .onFailure { error ->
                IntroPresenter.ssoResult(presenter, false, error)
            }
    }
}
