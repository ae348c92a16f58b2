/*
 * Finds firmware files saved in the firmwares subfolder of the app's external Downloads folder,
 * and checks, resolves or deletes them by file name. Each call rescans the folders, and a missing
 * storage dir or subfolder gives null or false.
 */
package com.evrerex.firmwaredownload.download

import android.content.Context
import android.os.Environment
import com.evrerex.firmwaredownload.model.Firmware
import java.io.File
import java.net.URI

class FileUtils(private val context: Context) {

    private val downloadsDir: File? by lazy {
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
    }

    /**
     * Null unless exactly one entry named FIRMWARE_DIR exists.
     */
    private fun getFirmwaresDirectory(): File? = downloadsDir?.listFiles { file ->
        file.name == FIRMWARE_DIR
    }?.singleOrNull()

    fun deleteFirmware(fileName: String): Boolean? =
        getFirmwaresDirectory()?.listFiles { file ->
            file.name == fileName
        }?.singleOrNull()?.delete()

    fun getFirmwareUri(fileName: String): URI? =
        getFirmwaresDirectory()?.listFiles { file ->
            file.name == fileName
        }?.singleOrNull()?.let { file ->
            unzipFileIfNecessary(file, fileName).toURI()
        }

    fun isFirmwareDownloaded(fileName: String): Boolean =
        getFirmwaresDirectory()?.listFiles()?.any { file ->
            file.name == fileName
        } ?: false

    /**
     * Model name and version joined by an underscore: model A with version 3 gives A_3. Throws if
     * cameraModel is null.
     */
    fun makeFirmwareFileName(firmware: Firmware): String =
        "${firmware.cameraModel!!.name}_${firmware.version}"
}
