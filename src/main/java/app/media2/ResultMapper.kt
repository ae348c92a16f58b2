package app.media2

import io.reactivex.rxjava3.functions.Function

/**
 * Behaviour is chosen by t, and the companion holds the instances used. t = 0 unwraps a
 * WrappedDownloadState, and any t above 2 turns a Set<String> into an Iterable.
 */
internal class ResultMapper(private val t: Int) : Function<Any, Any> {
    companion object {
        internal val EXTRACT_VALUE = ResultMapper(0)
        internal val TO_ENABLED = ResultMapper(1)
        internal val TO_DISABLED = ResultMapper(2)
        internal val TO_ITERABLE = ResultMapper(3)
    }

    override fun apply(input: Any): Any {
        return when (t) {
            0 -> (input as WrappedDownloadState).combinedDownloadState
            // input must be a Boolean, and permission is always reported as granted.
            1 -> PersistenceAndPermissionState(
                input as Boolean,
                true
            )
            // The input is ignored. This serves as the fallback when the persistence lookup fails.
            2 -> PersistenceAndPermissionState(
                false,
                false
            )
            else -> (input as Set<String>).asIterable()
        }
    }
}
