package review

class ErrorCallback(
    private val emitter: Id.b_2,
    private val kind: Int,
) : (Throwable) -> Unit {

    override fun invoke(
        undeliverableException: Throwable,
    ) {
        // kind 0 forwards silently to f, 1 logs a rating error then calls a, anything else logs a
        // migration error then calls f.
        when (kind) {
            0 -> {
                emitter.f(undeliverableException)
            }

            1 -> {
                vh.d_2.a.n(undeliverableException, "RATING Error!")
                emitter.a(undeliverableException)
            }

            else -> {
                vh.d_2.a.c("An error occurred during BMS migration:\n$undeliverableException")
                emitter.f(undeliverableException)
            }
        }
    }
}
