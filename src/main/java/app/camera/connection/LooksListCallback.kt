/*
 * Both outcomes of a looks listing end in the same saveConnection call, so the connection is saved
 * whether or not the listing succeeds; only the meta info passed along differs.
 */
package app.camera.connection

import app.camera.model.CameraInfo
import app.log.AppLogger
import net.grandcentrix.libleica.Look

/**
 * Saves the connection after listing the looks of a camera.
 * Kind 0 handles a listing failure, kind 1 the listed looks.
 */
class LooksListCallback private constructor(
    private val kind: Int,
    private val connection: CameraConnection,
    private val info: CameraInfo,
    private val meta: CameraMetaInfo,
    private val host: ConnectionManagerHolder,
) : (Any?) -> Any? {

    /**
     * Parameter order alone picks the kind. Connection first builds the success callback (kind 1)
     * and info first builds the failure callback (kind 0), so swapping the first two arguments
     * swaps the behaviour.
     */
    constructor(
        connection: CameraConnection,
        info: CameraInfo,
        meta: CameraMetaInfo,
        host: ConnectionManagerHolder,
    ) : this(1, connection, info, meta, host)

    constructor(
        info: CameraInfo,
        connection: CameraConnection,
        meta: CameraMetaInfo,
        host: ConnectionManagerHolder,
    ) : this(0, connection, info, meta, host)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val cause = arg as Throwable
                AppLogger.error(cause, "Failed to list acme looks from camera $info")
                ConnectionManagerHolder.saveConnection(connection, info, meta, host)
            }
            else -> {
                // Only transferredLooks is replaced, in a copy of the meta info; the failure path
                // passes the meta unchanged.
                val looks = arg as Set<Look>
                ConnectionManagerHolder.saveConnection(
                    connection,
                    info,
                    meta.copy(transferredLooks = looks),
                    host,
                )
            }
        }
        return Unit
    }
}
