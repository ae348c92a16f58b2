package app.camera.connection

import app.camera.repository.ConnectionDefaults

/**
 * The connection defaults the live connection uses.
 */
object StandardConnectionDefaults : ConnectionDefaults
