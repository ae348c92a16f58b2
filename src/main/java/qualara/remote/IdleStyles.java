/*
 * Holds one D0.d_2, built at class load around the shared AnimatedVisibilityContent instance.
 */
package qualara.remote;

public abstract class IdleStyles {
    public static final D0.d_2 style;

    static {
        AnimatedVisibilityContent content = AnimatedVisibilityContent.instance;
        style = new D0.d_2(content, false, 2063923171);
    }
}
