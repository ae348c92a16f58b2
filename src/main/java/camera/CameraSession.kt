/*
 * Holds the metadata repository, the analytics tracker and a loading flag that LoadingStateSetter
 * toggles.
 */
package camera

import analytics4.AnalyticsTracker
import app.cache2.LocalMetaDataRepository

internal class CameraSession(
    @JvmField val client: LocalMetaDataRepository,
    @JvmField val analytics: AnalyticsTracker,
) {
    @JvmField
    var isLoading: Boolean =false

    @JvmField
    val scheduler: Ad.x_2 = Zd.e_2.c
}
