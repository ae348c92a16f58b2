package memories

/** Whether the memories screen may read the photos it saves, and whether it tells why it asks. */
data class PermissionsState(val isGranted: Boolean, val showPermissionRationale: Boolean = false)
