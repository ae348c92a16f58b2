package app.cache2

import media.LocalMediaEntry

/** The phone repository's entries have not been read yet. */
object EntriesNotLoaded

/** The phone repository's entries by media object id. */
data class EntriesLoaded(val entries: Map<String, LocalMediaEntry>)
