package app.media.list

object FilterErrorLogger : Dd.e_2<Throwable> {
    /**
     * Only logs; the caller supplies the unfiltered list as the result.
     */
    override fun accept(error: Throwable) {
        "Failed filtering by download state. Returning media objects unfiltered."
            .also { message -> vh.d_2.a.p(error, message) }
    }
}
