/*
 * Abstract base for session callbacks that joins a shared superclass with the Callback interface.
 */
package app.session2

import callbacks.Callback
import kotlin.jvm.internal.j_2

abstract class SessionCallbackBase protected constructor() : j_2(0, null, null, null, 0), Callback {

    companion object {
        const val defaultValue = 0
    }
}
