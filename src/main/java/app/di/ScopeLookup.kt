package app.di

import androidx.fragment.app.Fragment
import org.koin.androidx.scope.createFragmentScope
import org.koin.androidx.scope.getScopeOrNull
import org.koin.core.scope.Scope

/** Finds a fragment's own Koin scope, creating it (linked to its activity's) on first use. */
object ScopeLookup {

    fun scopeFor(fragment: Fragment): Scope = fragment.getScopeOrNull() ?: fragment.createFragmentScope()
}
