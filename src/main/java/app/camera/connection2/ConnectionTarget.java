/*
 * Marker sub-type of AuthorizationResponse; SetVisibleAction casts its target through it.
 */
package app.camera.connection2;

import app.base.AuthorizationResponse;

public interface ConnectionTarget extends AuthorizationResponse {
}
