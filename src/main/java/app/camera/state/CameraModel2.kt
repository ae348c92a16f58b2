package app.camera.state

/** The camera models, as the code names them through this package: the app's one model list. */
typealias CameraModel2 = camera.CameraModel
