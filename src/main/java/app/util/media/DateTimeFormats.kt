/*
 * Shared date-time formatters plus parse helpers that return null on failure. parseInstant reads
 * EXIF-style text through parseOrNull and pins the zone-less result to a zone chosen by the
 * caller.
 */
package app.util.media

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import java.time.temporal.ChronoField
import java.time.temporal.TemporalQuery
import java.util.Locale

object DateTimeFormats {
    /**
     * Basic compact form: a four-digit year, two-digit month and day, the letter T, then two-digit
     * hour, minute and second. An optional fraction of up to six digits follows a dot, and an
     * optional offset comes last. The offset is parsed leniently, and a zero offset formats as
     * empty text.
     */
    val compactDateTimeFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .appendValue(ChronoField.YEAR, 4)
        .appendValue(ChronoField.MONTH_OF_YEAR, 2)
        .appendValue(ChronoField.DAY_OF_MONTH, 2)
        .appendLiteral('T')
        .appendValue(ChronoField.HOUR_OF_DAY, 2)
        .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
        .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
        .appendFraction(ChronoField.MICRO_OF_SECOND, 0, 6, true)
        .optionalStart()
        .parseLenient()
        .appendOffset("+HHMMss", "")
        .parseStrict()
        .toFormatter()

    val localDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME

    val offsetDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    /**
     * Colons separate the date fields, as in EXIF timestamps; the pattern holds no zone or offset.
     */
    val exifDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(
        "yyyy:MM:dd HH:mm:ss"
    )

    /**
     * Long date with medium time, rendered according to the formatter's locale.
     */
    val localizedDateTimeFormatter: DateTimeFormatter =
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.LONG, FormatStyle.MEDIUM)

    fun <T> parseOrNull(formatter: DateTimeFormatter, input: String?, query: TemporalQuery<T>): T? {
        return try {
            // Null or empty input gives null without parsing; a DateTimeParseException also
            // becomes null.
            if (input.isNullOrEmpty()) null else formatter.parse(input, query)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    fun parseInstant(input: String?, locale: Locale, zoneId: ZoneId): Instant? {
        // The locale only changes the formatter's locale, while zoneId supplies the zone the
        // pattern lacks before the conversion to an Instant.
        return parseOrNull(
            exifDateTimeFormatter.withLocale(locale), input, InstantQuery()
        )?.atZone(zoneId)?.toInstant()
    }

}
