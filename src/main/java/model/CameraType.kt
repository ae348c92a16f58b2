package model

/** The camera models, as the connection error views name them (ordinals as CameraModel's). */
typealias CameraType = camera.CameraModel
