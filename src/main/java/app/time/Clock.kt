package app.time

/** The time, in milliseconds. */
class Clock {
    fun now(): Long = System.currentTimeMillis()
}
