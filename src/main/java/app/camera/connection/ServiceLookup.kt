/*
 * Each time it is invoked, resolves one of three classes from the Koin container reached through
 * the given CameraConnectionService, choosing the class by kind and passing no qualifier or
 * parameters.
 */
package app.camera.connection

import org.koin.android.ext.android.getKoin
import com.evrerex.oneleicaapp.connection.CameraConnectionService

class ServiceLookup(val service: CameraConnectionService, val kind: Int) : Function0<Any?> {
  override fun invoke(): Any? {
    // 0 gives ConnectionStateSource and 1 gives ConnectionManager. Any other kind gives
    // ClassicBluetoothConnector.
    return when(kind){
      0 -> service.getKoin().get<Any>(ConnectionStateSource::class, null, null)
      1 -> service.getKoin().get<Any>(ConnectionManager::class, null, null)
      else -> service.getKoin().get<Any>(ClassicBluetoothConnector::class, null, null)
    }
  }
}
