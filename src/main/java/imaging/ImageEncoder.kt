package imaging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import printing.SettingsStore

/** Hands the encoded photo on as the print that [store] sends to the camera next. */
class ImageEncoder(private val store: SettingsStore) {
    fun encode(bytes: ByteArray): Result<Flow<ByteArray>> =
        runCatching { flowOf(bytes).onEach { store.pendingPrint = it } }
}
