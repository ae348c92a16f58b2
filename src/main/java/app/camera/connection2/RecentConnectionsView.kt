package app.camera.connection2

/** The view of the recent connections list: the fragment that shows the saved cameras. */
interface RecentConnectionsView
