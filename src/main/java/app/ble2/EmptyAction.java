/*
 * An Action whose run does nothing and whose toString returns a fixed label.
 */
package app.ble2;

import app.functions.Action;

public final class EmptyAction implements Action
{
    @Override
    public void run()
    {
        // nothing
    }

    @Override
    public String toString()
    {
        return "EmptyAction";
    }
}
