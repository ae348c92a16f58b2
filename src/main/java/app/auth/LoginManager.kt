package app.auth

import android.content.Context
import android.content.Intent
import auth.AuthProvider
import auth.PrefsUserInfoStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import user.UserInfo

/**
 * Signs the user in to their account through the account provider, and keeps the signed-in
 * user's info.
 */
class LoginManager(context: Context, private val authProvider: AuthProvider) {

    val userStore = PrefsUserInfoStore(context)

    private val authorized = MutableStateFlow(isAuthorized())

    /** Whether a user is signed in; emits again when that changes. */
    val onAuthorized: StateFlow<Boolean> = authorized

    fun isAuthorized(): Boolean = userStore.preferences.getString(TOKEN_KEY, null) != null

    /** The account provider's sign-in screen. */
    fun createAuthIntent(): Intent = authProvider.signInIntent()

    /**
     * Completes the sign-in with the sign-in screen's answer; true once the user is signed in.
     */
    suspend fun loginWithIntent(intent: Intent?): Result<Boolean> =
        authProvider.signIn(intent).map { token ->
            userStore.preferences.edit().putString(TOKEN_KEY, token).apply()
            authorized.value = true
            fetchUserInfo()
            true
        }

    /**
     * Asks the account provider for the signed-in user's info and keeps it; null when nobody is
     * signed in.
     */
    suspend fun fetchUserInfo(): Result<UserInfo?> {
        val token = userStore.preferences.getString(TOKEN_KEY, null) ?: return Result.success(null)
        return authProvider.userInfo(token).onSuccess { info ->
            userStore.preferences.edit()
                .putString(userStore.nameKey, info.name)
                .putString(userStore.emailKey, info.email)
                .apply()
        }
    }

    private companion object {
        const val TOKEN_KEY = "access_token"
    }
}
