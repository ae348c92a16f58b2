/*
 * Immutable snapshot for the Looks screen: the catalog list, the looks flagged as new, and the
 * supported cameras.
 */
package app.camera.layout

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import app.camera2.LookBase

public data class LooksCatalogUiState(
    val looks: ImmutableList<LookBase>,
    val newLooks: ImmutableSet<LookBase>,
    val supportedCameras: ImmutableList<*>,
)
