package app.base;

/**
 * A screen that a presenter calls back; the screens' own interfaces add their members.
 */
public interface BaseCallback
{
}
