/*
 * Callback interface adding one finish() method to BaseCallback.
 */
package app.liveview;

import app.base.BaseCallback;

public interface FinishableScreen extends BaseCallback
{
    void finish();
}
