package app.camera2

import id.CameraModel2

/** Summary data class for displaying a Camera to the user with a known name. */
public data class LeicaLooksCamera(
    public val id: String,
    public val name: String,
    public val model: CameraModel2,
    public val displayName: Int,
    public val longDisplayName: Int,
    public val icon: Int,
    public val serialNumber: String?,
    public val supportsLeicaLooks: Boolean,
    public val transferredLooks: Set<Int>,
)
