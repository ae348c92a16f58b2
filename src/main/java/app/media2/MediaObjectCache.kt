package app.media2

/** The phone files whose camera unique ids are known, shared by the whole app. */
object MediaObjectCache {
    val entries: MutableList<PersistedMediaObject> = mutableListOf()
    val lock = Any()

    /** A copy to read without holding the lock. */
    fun snapshot(): List<PersistedMediaObject> = synchronized(lock) { entries.toList() }
}
