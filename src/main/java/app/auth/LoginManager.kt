package app.auth

import android.content.Context
import android.content.Intent

/**
 * Starts the sign-in service's own screen. The service keeps the signed-in user in the store
 * that auth.PrefsUserInfoStore reads.
 */
class LoginManager(private val context: Context)
{
    fun createAuthIntent(): Intent = Intent().setClassName(context, "signin.SignInStandInActivity")
}
