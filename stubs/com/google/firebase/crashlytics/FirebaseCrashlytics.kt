// Stand-in for Firebase Crashlytics: the crash-report service needs a Firebase project and its
// backend, which this build has not. It keeps the user id that reports would carry, and logs it.
package com.google.firebase.crashlytics

import timber.log.Timber

class FirebaseCrashlytics private constructor()
{
    var userId: String = ""
        private set

    fun setUserId(identifier: String)
    {
        userId = identifier
        Timber.i("crash reports user id: %s", identifier)
    }

    companion object
    {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
