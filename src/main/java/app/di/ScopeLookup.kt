package app.di

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoin
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

/** Finds a fragment's own Koin scope, creating it on first use. */
object ScopeLookup {

    fun scopeFor(fragment: Fragment): Scope {
        val koin = fragment.getKoin()
        return koin.getScopeOrNull(fragment.getScopeId())
            ?: koin.createScope(fragment.getScopeId(), fragment.getScopeName(), fragment)
    }
}
