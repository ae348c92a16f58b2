package app.camera.connection2

/** The view of the recent connections list: the fragment that shows the saved cameras. */
interface RecentConnectionsView : ConnectionTarget {

    /** Shows the list's cards: the saved cameras in order, or only the add-camera card. */
    fun showConnections(items: List<LiveViewStateModel>)

    fun setEmptyStateVisible(visible: Boolean)

    /** Keeps the screen on while a camera is being connected. */
    fun setKeepScreenOn(keepScreenOn: Boolean)

    fun openAddCamera()

    /** Asks for the phone's connection permissions. */
    fun showConnectionPermissionsDialog()

    fun dismissDialogs()

    /** Opens the connection error help for the given camera model. */
    fun openCameraSetup(cameraModel: id.CameraModel2, warningType: ErrorCase, title: String?)

    fun openUpgradeInfo(cameraModel: id.CameraModel2)
}
