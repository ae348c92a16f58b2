/*
 * Filter dialog in the dark style; its handler and repository come from its Koin scope through
 * DarkFilterHandlerProvider and are resolved once, on first read.
 */
package filter

import filterhandler.DarkFilterHandler
import filterrepository.DarkFilterRepository
import app.gallery.Theme

class DarkFilterDialog : BaseFilterDialog() {
    override val themeMode: Theme = Theme.DARK

    private val filterHandlerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DarkFilterHandlerProvider(this, 0))

    private val filterRepositoryLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, DarkFilterHandlerProvider(this, 1))

    override val filterHandler: DarkFilterHandler
        get() = filterHandlerLazy.value as DarkFilterHandler

    override val filterRepository: DarkFilterRepository
        get() = filterRepositoryLazy.value as DarkFilterRepository
}
