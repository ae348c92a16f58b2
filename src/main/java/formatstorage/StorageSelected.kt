package formatstorage

import app.camera.format.StorageOption

/** The user picked a storage to format. */
data class StorageSelected(val storageOption: StorageOption)
