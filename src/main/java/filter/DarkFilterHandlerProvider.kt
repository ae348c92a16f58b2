/*
 * Lazy initializer for DarkFilterDialog that fetches from the dialog's Koin scope with no
 * qualifier or parameters: variant 0 yields the handler, any other variant the repository.
 */
package filter

import filterhandler.DarkFilterHandler
import filterrepository.DarkFilterRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
internal class DarkFilterHandlerProvider(
    private val owner: DarkFilterDialog,
    private val variant: Int,
) : () -> Any {
    override fun invoke(): Any = when (variant) {
        0 -> owner.getKoinScope().get(DarkFilterHandler::class, null, null)
        else -> owner.getKoinScope().get(DarkFilterRepository::class, null, null)
    }
}
