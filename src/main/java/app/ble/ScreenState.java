/*
 * Abstract base for screen states with a mutable enabled flag that starts false.
 */
package app.ble;

public abstract class ScreenState
{
    public boolean enabled;
}
