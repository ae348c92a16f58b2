package app.auth

import android.content.Context
import android.content.Intent
import auth.PrefsUserInfoStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import user.UserInfo

/**
 * Starts the sign-in service's own screen. The service keeps the signed-in user in the store
 * that auth.PrefsUserInfoStore reads.
 */
class LoginManager(private val context: Context)
{
    val userStore = PrefsUserInfoStore(context)

    private val authorized = MutableStateFlow(isAuthorized())

    /** Whether a user is signed in; emits again when that changes. */
    val onAuthorized: StateFlow<Boolean> = authorized

    fun createAuthIntent(): Intent = Intent().setClassName(context, "signin.SignInStandInActivity")

    fun isAuthorized(): Boolean = userStore.preferences.getString(userStore.emailKey, null) != null

    /**
     * Completes the sign-in once the service's screen has answered; true when a user is signed in.
     */
    suspend fun loginWithIntent(intent: Intent?): Result<Boolean> =
        Result.success(isAuthorized()).onSuccess { authorized.value = it }

    /** The signed-in user as the service keeps it; null when nobody is signed in. */
    suspend fun fetchUserInfo(): Result<UserInfo?> {
        val prefs = userStore.preferences
        val name = prefs.getString(userStore.nameKey, null)
        val email = prefs.getString(userStore.emailKey, null)
        return Result.success(if (name != null && email != null) UserInfo(name, email) else null)
    }
}
