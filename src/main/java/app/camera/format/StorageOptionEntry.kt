/*
 * Holds a single StorageOption; toStorageOptions returns lists of these entries.
 */
package app.camera.format

class StorageOptionEntry(
    val storageOption: StorageOption
)
