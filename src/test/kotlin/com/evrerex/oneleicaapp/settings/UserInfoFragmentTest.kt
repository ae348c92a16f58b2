package com.evrerex.oneleicaapp.settings

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import signin.SignInStandInActivity

@RunWith(RobolectricTestRunner::class)
class UserInfoFragmentTest
{
    @get:Rule
    val koin = KoinRule()

    private fun openAccount() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also {
        it.findViewById<TextView>(R.id.settings_device_info)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The user is read off the main thread. */
    private fun Activity.nameShown(expected: String): String
    {
        for (attempt in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (findViewById<TextView>(R.id.userName)!!.text.toString() == expected) break
            Thread.sleep(20)
        }
        return findViewById<TextView>(R.id.userName)!!.text.toString()
    }

    @Test
    fun signingInShowsTheUserAcrossARestartUntilSignOut()
    {
        val settings = openAccount()
        assertEquals("Not signed in", settings.nameShown("Not signed in"))
        settings.findViewById<Button>(R.id.primaryAction)!!.performClick()

        val request = shadowOf(settings).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInStandInActivity::class.java, request.intent).setup().get()
        signIn.name.setText("Ada")
        signIn.email.setText("ada@localhost")
        signIn.signIn()
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("Ada", settings.nameShown("Ada"))

        val reopened = openAccount()
        assertEquals("Ada", reopened.nameShown("Ada"))
        reopened.findViewById<Button>(R.id.secondaryAction)!!.performClick()
        assertEquals("Not signed in", reopened.nameShown("Not signed in"))
    }
}
