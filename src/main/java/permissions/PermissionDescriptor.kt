package permissions

import androidx.annotation.StringRes

/**
 * A disclosure shown before a location permission is asked for (the add-camera wizard's geotagging
 * step): [text] tells what the permission is used for.
 */
abstract class PermissionDescriptor(@StringRes val text: Int, val kind: Int)
