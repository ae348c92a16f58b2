package app.prileza

import Dd.g_2
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import app.collections2.n_2

/**
 * Must run after AdvertisementFilter.nonEmptyList, which keeps empty lists out.
 */
object LatestAdvertisementSelector : g_2<List<AdvertisementData>, AdvertisementData> {
    override fun apply(t: List<AdvertisementData>): AdvertisementData {
        // the stream only lets non-empty lists pass
        return n_2.H(t)
    }
}
