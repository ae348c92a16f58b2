/*
 * Immutable value carrying one media id; data class equality compares instances by that id.
 */
package app.camera.sync

data class AttachVideoSurface(val mediaId: String)
