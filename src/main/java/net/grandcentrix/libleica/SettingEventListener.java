package net.grandcentrix.libleica;

/**
 * SettingEventListener.  This is the abstract class implemented by client code to
 * be called when an event is triggered.
 *
 */
public abstract class SettingEventListener {
    /*
     * called when a setting changed
     *
     * @param type The setting that changed
     */
    public abstract void onSettingChanged(SettingType type);
}
