/*
 * Extension checks on a Result that report whether its payload holds a particular result object.
 * Each check returns false when the payload itself is null, because the safe call then yields
 * null.
 */
package net.grandcentrix.leicasdk.internal.util

import net.grandcentrix.libleica.Result

/** Convenience method for accessing the payload's result objects */

internal fun Result.hasInteger(): Boolean {
    return payload?.integerResult != null
}

internal fun Result.hasMediaObjectInfo(): Boolean {
    return payload?.mediaObjectResult != null
}

internal fun Result.hasSetting(): Boolean {
    return payload?.settingResult != null
}

internal fun Result.hasSettingType(): Boolean {
    return payload?.settingTypeResult != null
}

internal fun Result.hasStorageInfo(): Boolean {
    return payload?.storageInfoResult != null
}
