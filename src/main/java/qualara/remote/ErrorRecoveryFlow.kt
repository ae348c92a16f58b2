/*
 * Handles an error according to its kind. Kind 1 invokes the selection with the holder's first
 * value. Kind 2 logs the error and emits empty preferences. Any other kind does nothing.
 */
package qualara.remote

import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import app.camera.metadata.TaggedHolder
import coroutine.selection.SelectionAction
import kotlinx.coroutines.flow.FlowCollector

class ErrorRecoveryFlow(
    private val kind: Int,
    private val holder: TaggedHolder? = null,
    private val selection: SelectionAction? = null,
) {
    /**
     * Kind 1 needs holder and selection, and kind 2 needs collector; otherwise the non-null
     * assertions throw.
     */
    suspend fun invoke(collector: FlowCollector<Preferences>?, error: Throwable?) {
        when (kind) {
            1 -> {
                val tag = holder!!.first
                selection!!.invoke(tag)
            }
            2 -> {
                Log.e("FirebaseSessionsRepo", "Error reading stored session data.", error)
                collector!!.emit(emptyPreferences())
            }
        }
    }
}
