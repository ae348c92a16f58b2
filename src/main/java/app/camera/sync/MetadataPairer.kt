/*
 * Pairs the fixed Metadata with each value: kind 0 casts it to VerificationResult, other kinds to
 * a List whose elements are unchecked.
 */
package app.camera.sync

import io.reactivex.rxjava3.functions.Function
import media.deletion.VerificationResult
import net.grandcentrix.libleica.Metadata

class MetadataPairer(
    private val metadata: Metadata,
    private val kind: Int,
) : Function<Any, Any> {

    override fun apply(value: Any): Any = when (kind) {
        0 -> Pair(metadata, value as VerificationResult)
        else -> Pair(metadata, value as List<*>)
    }
}
