/*
 * Applies two boolean flags in a way chosen by mode: it passes them to the view's immersive
 * change, builds a new usage-reports state, or copies the gallery or memories state with its
 * permission field replaced.
 */
package app.ui.main

import app.albums.GalleryUiState
import app.albums.PermissionState
import memories.MemoriesUiState
import memories.PermissionsState
import usage.UsageReportsUiState

class PermissionUpdateAction(
  val mode: Int,
  val first: Boolean,
  val second: Boolean) : (Any) -> Any {

  override fun invoke(arg: Any): Any {
    return when (mode) {
      0 -> {
        val activity = arg as ViewTarget
        activity.onImmersiveChanged(first, second)
      }
      1 -> UsageReportsUiState(first, second)
      2 -> (arg as GalleryUiState).copy(
        permissionState = if (first) {
          PermissionState.Granted
        } else if (!second) {
          PermissionState.Denied
        } else {
          PermissionState.Rationale
        }
      )
      else -> (arg as MemoriesUiState).copy(
        // Granted, else a rationale while Android still lets the app ask, else denied.
        permissionsState = PermissionsState(first, !first && second)
      )
    }
  }
}
