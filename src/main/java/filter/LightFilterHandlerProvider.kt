/*
 * Lazy initializer for LightFilterDialog that fetches from the dialog's Koin scope with no
 * qualifier or parameters: variant 0 yields the handler, any other variant the repository.
 */
package filter

import filterhandler.LightFilterHandler
import filterrepository.LightFilterRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
internal class LightFilterHandlerProvider(
    private val owner: LightFilterDialog,
    private val variant: Int,
) : () -> Any {
    override fun invoke(): Any = when (variant) {
        0 -> owner.getKoinScope().get(LightFilterHandler::class, null, null)
        else -> owner.getKoinScope().get(LightFilterRepository::class, null, null)
    }
}
