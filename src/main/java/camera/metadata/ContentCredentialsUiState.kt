/*
 * Immutable screen state: the signing flag, both credential texts, a printable-ASCII flag and a
 * length flag for each text, the shared length limit, and pending events.
 */
package camera.metadata

import app.camera.util.UiStateBase
import kotlinx.collections.immutable.PersistentList

data class ContentCredentialsUiState(
    val signingEnabled: Boolean,
    val credentials: ContentCredentials,
    val isCopyrightValid: Boolean,
    val isCopyrightValidLength: Boolean,
    val isProducerValid: Boolean,
    val isProducerValidLength: Boolean,
    val inputCharLimit: Int,
    override val events: PersistentList<ContentCredentialsBase>,
) : UiStateBase()
