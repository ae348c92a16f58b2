package imaging

import app.camera.connection.ClassicBluetoothConnector
import javax.inject.Inject

/** The print camera's connection as the remote screen's view model takes it. */
class CameraConnection @Inject constructor(val connector: ClassicBluetoothConnector)
