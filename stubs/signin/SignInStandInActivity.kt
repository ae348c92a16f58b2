// Stand-in for the sign-in service's screen (single sign-on can't be had here): the user types a
// name and an e-mail address, and the service keeps them as the signed-in user, in the store that
// auth.PrefsUserInfoStore reads, before it returns to the app.
package signin

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class SignInStandInActivity : Activity()
{
    lateinit var name: EditText
    lateinit var email: EditText

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        name = EditText(this).apply { hint = "Name" }
        email = EditText(this).apply { hint = "E-mail" }
        val signIn = Button(this).apply {
            text = "Sign in"
            setOnClickListener { signIn() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(email)
            addView(signIn)
        })
    }

    fun signIn()
    {
        if (name.text.isBlank() || email.text.isBlank()) return
        getSharedPreferences("oauth2preference", MODE_PRIVATE).edit()
            .putString("user_info_name", name.text.toString())
            .putString("user_info_email", email.text.toString())
            .apply()
        setResult(RESULT_OK)
        finish()
    }
}
