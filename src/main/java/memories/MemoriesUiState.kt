/*
 * Immutable snapshot of the memories screen: media items, current page, loading, deletion prompt,
 * receiving, permission and share states, plus pending effects.
 */
package memories

import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import app.camera.util.UiStateBase

internal data class MemoriesUiState(
    val receivingState: ReceivingState,
    val permissionsState: PermissionsState,
    val isLoading: Boolean,
    val isAskingForDeletion: Boolean,
    val items: ImmutableList<Media>,
    val shareImageState: ShareImageState?,
    val currentPage: Int,
    override val events: PersistentList<MemoriesEffect>
) : UiStateBase()
