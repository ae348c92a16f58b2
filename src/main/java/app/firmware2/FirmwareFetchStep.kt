/*
 * Maps either a fetched firmware list or a fetch error to the next step of the firmware pipeline.
 * For type 0, the store's ResultCallable result is handed to FirmwareStep type 0, which keeps only
 * firmwares whose deviceId matches no KnownId. Other types log the error and emit the loader's
 * cached values instead.
 */
package app.firmware2

import Ad.y_2
import Dd.g_2
import Jd.h0_2
import app.concurrency.ResultCallable
import vh.d_2

// type 0 loads the known ids for the fetched firmwares, any other type falls back to the cache
class FirmwareFetchStep(private val repo: FirmwareStore, private val type: Int) : g_2<Any?, Any?> {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> {
                val firmwares = t as List<*>
                val firmwareStore = repo.firmwareStore
                val callable = ResultCallable(firmwareStore, 1)
                h0_2(5, callable)
                        .o(Zd.e_2.c)
                        .h(FirmwareStep(firmwares, 0))
            }
            else -> {
                val err = t as Throwable
                val logger = d_2.a
                logger.e(err, "Fetching available firmwares from server failed with error")
                logger.m("Retrieving available firmwares from cache")
                // toList copies the snapshot's values, so what is emitted does not follow later
                // changes to that map.
                y_2.g(repo.firmwareLoader.cache.snapshot().values.toList())
            }
        }
    }
}
