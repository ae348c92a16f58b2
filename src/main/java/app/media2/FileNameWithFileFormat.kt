/*
 * Pairs a file name with its ImageQuality format as a value.
 */
package app.media2

import app.wakelock.ImageQuality

data class FileNameWithFileFormat(val name: String, val format: ImageQuality)
