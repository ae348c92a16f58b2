/*
 * Marker interface that adds nothing to BaseCallback.
 */
package app.ble;

import app.base.BaseCallback;

public interface ConnectionCallback extends BaseCallback
{
}
