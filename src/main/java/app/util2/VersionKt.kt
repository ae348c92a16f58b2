/*
 * Gives composed content a saveable j0.L_2 holder through o_2.a, and parses version strings of the
 * form major.minor.patch with optional suffixes into a FirmwareVersion, using 0 for missing
 * numbers and keeping the raw input.
 */
package app.util2

import app.sdk.FirmwareVersion
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import E0.o_2

@Composable
public fun ComposeContent(content: @Composable (j0.L_2) -> Unit) {
    val registry = o_2.a.current
    // The holder is saved through the current registry and takes its place for the content
    val holder = rememberSaveable(
        registry,
        saver = Saver<j0.L_2, Map<String, List<Any?>>>(
            save = { it.performSave() },
            restore = { j0.L_2(registry, it) },
        ),
    ) {
        // Because registry is a key, a different parent registry discards this holder and builds a
        // new one.
        j0.L_2(registry)
    }
    CompositionLocalProvider(
        o_2.a provides holder,
    ) {
        content(holder)
    }
}

public fun parseVersion(version: String): FirmwareVersion {
        // Only the first '-' splits the string, so "1.2.3-beta-2" gives the base "1.2.3" and the
        // pre-release "beta-2".
        val parts = version.trim().split(*charArrayOf('-'), ignoreCase = true, limit = 2)

        val preRelease = parts.getOrNull(1)

        val baseVersion = parts.getOrNull(0) ?: "0"

        val baseParts: List<String> = baseVersion.split(*charArrayOf('.'))
        // Missing or non-numeric parts become 0, so an empty string parses as 0.0.0 with a null
        // release.
        val major = baseParts.getOrNull(0)?.toIntOrNull() ?: 0
        val minor = baseParts.getOrNull(1)?.toIntOrNull() ?: 0
        val patchStr = baseParts.getOrNull(2) ?: "0"
        val patch = patchStr.takeWhile { it in '0'..'9' }.toIntOrNull() ?: 0
        val patchVersion = if (patchStr.any { it !in '0'..'9' }) {
            patchStr.substringAfter(patch.toString(), patchStr)
        } else {
            preRelease ?: baseParts.getOrNull(3)
        }

        return FirmwareVersion(
            major = major,
            minor = minor,
            patch = patch,
            release = patchVersion,
            original = version
        )
    }
