/*
 * A download policy value holding a data size and an optional firmware version.
 */
package firmware.download

data class FirmwareDownloadViaMeteredConnection(
    val dataSize: Int,
    val fwVersion: String?,
) : DownloadPolicy
