package app.camera.connection

import java.util.concurrent.CancellationException

/** Runs [block] and gives its value or its error as a Result; a cancellation is thrown on, not kept. */
inline fun <T> runResult(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.failure(e)
}

/** [runResult] for a block that suspends. */
inline fun <T> runSuspendResult(block: () -> T): Result<T> = runResult(block)
