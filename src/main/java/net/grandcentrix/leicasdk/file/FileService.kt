package net.grandcentrix.leicasdk.file

/**
 * Provides functionality for file operations and status information related to the file system
 */
interface FileService {

  /**
   * Get the free disk space on the camera in bytes
   */
  fun getFreeDiskSpace(): Long

  /**
   * Purges the camera
   */
  fun purge()
}
