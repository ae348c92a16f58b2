package app.pipeline

import android.util.Log

/**
 * kind picks the target: 0 fails the connect stream, 1 the connect subject; any other value also logs and
 * disconnects.
 */
class PairErrorHandler(val connector: ProprietaryConnector, val kind: Int) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        when (kind) {
            0 -> connector.disconnectSubject.onError(it)
            1 -> connector.connectSubject.onError(it)
            else -> {
                connector.logger.log(Log.ERROR, "ProprietaryConnector", "onPairError.", it)
                // forward the error only once, then tear the connection down
                if (!connector.connectSubject.hasComplete() && !connector.connectSubject.hasThrowable()) {
                    connector.connectSubject.onError(it)
                    connector.disconnect()
                }
            }
        }
    }
}
