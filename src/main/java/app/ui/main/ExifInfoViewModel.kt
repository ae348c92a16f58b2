package app.ui.main

import net.grandcentrix.libleica.Geolocation

/** View model representing additional metadata which should be displayed. */
data class ExifInfoViewModel(
  val lensModel: String?,
  val exposureValues: List<String>,
  val cameraModel: String?,
  val location: Geolocation?,
)
