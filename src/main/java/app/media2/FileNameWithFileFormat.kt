package app.media2

import app.cache2.CaptureFormat

/**
 * As a data class, Set entries in MetaData.formats are distinct by name and format together.
 */
data class FileNameWithFileFormat(val name: String, val format: CaptureFormat)
