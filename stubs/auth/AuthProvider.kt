// Stand-in for the account provider's sign-in service, which can't be had here. No account can
// sign in: its sign-in screen closes at once without an answer, and every request is refused.
package auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import user.UserInfo

class AuthProvider(private val context: Context) {

    fun signInIntent(): Intent = Intent(context, SignInStandInActivity::class.java)

    fun signIn(response: Intent?): Result<String> = Result.failure(unavailable())

    fun userInfo(token: String): Result<UserInfo> = Result.failure(unavailable())

    private fun unavailable() = IllegalStateException("The account provider's sign-in is not available")
}

class SignInStandInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
