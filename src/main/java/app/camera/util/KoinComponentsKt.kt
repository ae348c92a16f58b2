/*
 * Returns the root Koin scope: a receiver that is itself a KoinComponent asks its own Koin for it,
 * while any other receiver falls back to the global context and throws when Koin was never
 * started.
 */
package app.camera.util

import android.content.ComponentCallbacks
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.getKoin(): Scope {
    if (this is KoinComponent) {
        return getKoin().scopeRegistry.rootScope
    }
    val koin = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
    return koin.scopeRegistry.rootScope
}
