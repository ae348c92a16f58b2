package imaging

import app.camera.connection.ClassicBluetoothConnector
import javax.inject.Inject

/** Closes the print camera's live view: the remote screen's close job runs through its connector. */
class CameraInfoReader @Inject constructor(val connector: ClassicBluetoothConnector)
