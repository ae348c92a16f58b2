package app.gallery3

import android.content.Context

/**
 * What the MediaStore readers need from the app: the context whose content resolver they query.
 */
class GalleryContext(val context: Context)
