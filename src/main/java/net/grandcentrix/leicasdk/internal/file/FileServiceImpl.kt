/*
 * Adapts the library file service to the public FileService interface, forwarding the free disk
 * space query and the purge call unchanged.
 */
package net.grandcentrix.leicasdk.internal.file

import net.grandcentrix.leicasdk.file.FileService

internal class FileServiceImpl internal constructor(
    private val mFileService: net.grandcentrix.libleica.FileService
) : FileService {

    override fun getFreeDiskSpace(): Long {
        return mFileService.freeDiskSpace
    }

    override fun purge() {
        mFileService.purge()
    }
}
