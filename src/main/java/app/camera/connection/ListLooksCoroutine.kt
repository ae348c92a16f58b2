/*
 * Fetches the camera's looks through the control service and parses each look id into a model,
 * keeping their order.
 */
package app.camera.connection

import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.libleica.LeicaLook

suspend fun listLooks(connectionService: ConnectionService): List<Model> {
    val looks = connectionService.getControlService().listLooks()
    return looks.map { look: LeicaLook -> LookIdParser.parse(look.id).toModel() }.toList()
}
