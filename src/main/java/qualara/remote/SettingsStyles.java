/*
 * Holds one D0.d_2, built at class load around the shared LiveViewIcon instance.
 */
package qualara.remote;

public abstract class SettingsStyles {
    public static final D0.d_2 style;

    static {
        LiveViewIcon icon = LiveViewIcon.instance;
        style = new D0.d_2(icon, false, -586690430);
    }
}
