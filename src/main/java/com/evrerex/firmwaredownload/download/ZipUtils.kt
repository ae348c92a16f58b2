/*
 * Detects a ZIP file by its first four bytes and, when one is found, replaces it with its single
 * extracted entry, written next to it under the given firmware name. unzipFileIfNecessary is the
 * entry point, and files that are not ZIPs come back unchanged.
 */
package com.evrerex.firmwaredownload.download

import java.io.File
import java.io.InputStream
import java.util.zip.ZipException
import java.util.zip.ZipFile

/**
 * Compares each byte with a fixed four-byte signature. Any other length is rejected first, because
 * zip would otherwise compare only the shorter prefix.
 */
fun ByteArray.isZip(): kotlin.Boolean {
    if (this.size > 4 || this.size < 4) {
        throw IllegalArgumentException("ByteArray needs to be exactly 4 Bytes")
    }
    return this.asList().zip(intArrayOf(0x50, 0x4b, 0x3, 0x4).toList()).all { (fileByte, zipByte) ->
        fileByte == zipByte.toByte()
    }
}

/**
 * Reads the whole file to take its first four bytes; a file shorter than four bytes makes
 * copyOfRange throw.
 */
fun File.isZip(): kotlin.Boolean = this.readBytes().copyOfRange(0, 4).isZip()

fun unzipFileIfNecessary(possiblyZippedFile: File, firmwareFileName: kotlin.String): File {
    return if (possiblyZippedFile.isZip()) unzipFile(possiblyZippedFile, firmwareFileName) else possiblyZippedFile
}

/**
 * Rejects archives with more than one entry. The single entry is copied to a temporary file in the
 * archive's folder, then the archive is closed and deleted, and the temporary file is renamed to
 * firmwareFileName.
 */
fun unzipFile(zipped: File, firmwareFileName: kotlin.String): File {
    if (!zipped.isZip()) throw ZipException("Provided file $zipped is not a ZIP file")

    ZipFile(zipped).use { zipFile ->
        return if (zipFile.size() > 1) throw IllegalArgumentException(
            "Zipped file contains more than the expected 1 file"
        ) else {
            zipped.parentFile?.also {
                if (!it.exists()) {
                    it.mkdir()
                }
            }

            // Saves zipped file to same folder:
            zipFile.getInputStream(zipFile.entries().nextElement())
                .use {
                    // The temporary name is fixed, so any existing file with that name in the
                    // folder is overwritten.
                    saveToDisk(it, File(zipped.parentFile, "temp_file_name"))
                }
                .let { tempFile ->
                    zipFile.close()
                    zipped.delete()
                    File(tempFile.parent, firmwareFileName).also { tempFile.renameTo(it) }
                }
        }
    }
}

/**
 * Copies the stream through a buffered output that is closed afterwards, while the caller closes
 * the input; returns the destination file.
 */
private fun saveToDisk(inputStream: InputStream, destinationFile: File): File =
    destinationFile.outputStream().buffered().use { inputStream.copyTo(it) }.let { destinationFile }
