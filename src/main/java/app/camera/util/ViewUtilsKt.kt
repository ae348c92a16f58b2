package app.camera.util

import android.view.View
import java.io.File
import java.io.IOException
import viewtree.ViewHolder

// Walks up the view hierarchy and returns the first holder found in a view tag
fun View.getViewHolder(): ViewHolder? {
    return generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(2131362882) as? ViewHolder }
        .firstOrNull()
}

/**
 * Uses the same tag id that getViewHolder reads. Passing null clears the holder.
 */
fun View.setViewHolder(holder: ViewHolder?) {
    this.setTag(2131362882, holder)
}

fun ensureDirectoryExists(directory: File) {
    if (!directory.exists()) {
        // The isDirectory check treats mkdirs failing because the directory already appeared as
        // success.
        if (!directory.mkdirs() && !directory.isDirectory) {
            throw IOException("Could not create directory at $directory")
        }
    }
}
