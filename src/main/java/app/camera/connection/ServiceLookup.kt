package app.camera.connection

import app.camera.util.getKoin
import com.evrerex.oneleicaapp.connection.CameraConnectionService

class ServiceLookup(val service: CameraConnectionService, val kind: Int) : Function0<Any?> {
  override fun invoke(): Any? {
    // 0 gives ConnectionStateSource and 1 gives ConnectionSource. Any other kind gives
    // ClassicBluetoothConnector.
    return when(kind){
      0 -> getKoin(this.service).get(ConnectionStateSource::class, null, null)
      1 -> getKoin(this.service).get(ConnectionSource::class, null, null)
      else -> getKoin(this.service).get(ClassicBluetoothConnector::class, null, null)
    }
  }
}
