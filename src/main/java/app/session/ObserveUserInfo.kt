/*
 * Reloads the user info each time the owner reaches STARTED. repeatOnLifecycle cancels a running
 * reload when the owner drops below STARTED, and run suspends until the owner is destroyed.
 */
package app.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evrerex.oneleicaapp.OneLeicaApp

class ObserveUserInfo(
    private val owner: LifecycleOwner,
    private val app: OneLeicaApp
) {
    suspend fun run() = owner
        .lifecycle
        .repeatOnLifecycle(
            state = Lifecycle.State.STARTED
        ) {
            ReloadUserInfo(app)
                .run()
        }
}
