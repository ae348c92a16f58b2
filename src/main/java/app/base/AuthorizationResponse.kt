package app.base

/**
 * The view of a presenter that follows the camera connection: the home screen's header, and the
 * connection targets (app.camera.connection2.ConnectionTarget).
 */
interface AuthorizationResponse
