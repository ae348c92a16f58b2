/*
 * Describes a camera's video support; the no-argument form supports nothing.
 */
package app.camera.settings3

data class VideoSupport(
    val isSupported: Boolean,
    val supportedContainers: Set<VideoContainer>,
    val supportedResolution: Set<VideoResolution>
) {
    constructor() : this(false, emptySet(), emptySet())
}
