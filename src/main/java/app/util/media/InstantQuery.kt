package app.util.media

import java.time.LocalDateTime
import java.time.temporal.TemporalAccessor
import java.time.temporal.TemporalQuery

/** Reads the date and time of a parsed text, without its zone or offset. */
class InstantQuery : TemporalQuery<LocalDateTime> {
    override fun queryFrom(temporal: TemporalAccessor): LocalDateTime = LocalDateTime.from(temporal)
}
