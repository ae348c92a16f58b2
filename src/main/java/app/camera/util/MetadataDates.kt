/*
 * Reads the metadata's creation date text and tries several date formats in a fixed order,
 * returning the first parse as an Instant.
 */
package app.camera.util

import app.util.media.DateTimeFormats
import app.util.media.InstantQuery
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import net.grandcentrix.libleica.Metadata

/**
 * Creation time of this metadata, parsed with the supported date formats; null if none fits.
 */
internal fun Metadata.creationInstant(): Instant? {
    // Prefers the top-level creation date, then the photo's date with time zone, then its plain
    // date.
    val meta = this.creationDate
        ?: this.photo?.creationDateWithTimezone
        ?: this.photo?.creationDate

    // The list holds only the default locale, so the body runs once.
    for (locale in listOf(Locale.getDefault())) {
        // Parsed times without their own zone are placed in the device's zone.
        val zoneId = ZoneId.systemDefault()
        DateTimeFormats.parseOrNull(
            DateTimeFormats.offsetDateTimeFormatter.withLocale(locale),
            meta,
            InstantQuery()
        )?.atZone(zoneId)?.toInstant()?.let { return it }

        DateTimeFormats.parseOrNull(
            DateTimeFormats.localDateTimeFormatter.withLocale(locale),
            meta,
            InstantQuery()
        )?.atZone(zoneId)?.toInstant()?.let { return it }

        DateTimeFormats.parseInstant(meta, locale, zoneId)?.let { return it }

        DateTimeFormats.parseOrNull(
            DateTimeFormats.compactDateTimeFormatter.withLocale(locale),
            meta,
            InstantQuery()
        )?.atZone(zoneId)?.toInstant()?.let { return it }
    }

    // No format matched the text.
    return null
}
