/*
 * Rx predicate that passes only download states that are ImageItem or Downloaded and drops every
 * other state.
 */
package firmware2

import firmware.DownloadState
import firmware.Downloaded
import firmware.ImageItem
import io.reactivex.rxjava3.functions.Predicate

object MediaTypeFilter : Predicate<DownloadState> {
    override fun test(state: DownloadState): Boolean {
        return state is ImageItem || state is Downloaded
    }
}
