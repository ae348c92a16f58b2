package app.prileza

import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.functions.Function

/**
 * Must run after AdvertisementFilter.nonEmptyList, which keeps empty lists out.
 */
object LatestAdvertisementSelector : Function<List<AdvertisementData>, AdvertisementData> {
    override fun apply(t: List<AdvertisementData>): AdvertisementData {
        // the stream only lets non-empty lists pass
        return t.last()
    }
}
