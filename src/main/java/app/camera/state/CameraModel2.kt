package app.camera.state

/** The advertised camera model under the name that the scan and pairing code uses. */
typealias CameraModel2 = DeviceModel
