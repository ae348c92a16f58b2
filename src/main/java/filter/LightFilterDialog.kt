/*
 * Filter dialog in the light style; its handler and repository come from its Koin scope through
 * LightFilterHandlerProvider and are resolved once, on first read.
 */
package filter

import filterhandler.LightFilterHandler
import filterrepository.LightFilterRepository
import app.gallery.Theme

class LightFilterDialog : BaseFilterDialog() {
    override val themeMode: Theme = Theme.LIGHT

    private val filterHandlerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LightFilterHandlerProvider(this, 0))

    private val filterRepositoryLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, LightFilterHandlerProvider(this, 1))

    override val filterHandler: LightFilterHandler
        get() = filterHandlerLazy.value as LightFilterHandler

    override val filterRepository: LightFilterRepository
        get() = filterRepositoryLazy.value as LightFilterRepository
}
