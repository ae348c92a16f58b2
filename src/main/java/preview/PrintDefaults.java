/*
 * Holds one ComposableLambda, created once at class load, that wraps the ProgressOverlayContent
 * singleton.
 */
package preview;

import composelambda.ComposableLambda;

public abstract class PrintDefaults {
    public static final ComposableLambda defaultStyle;

    static {
        ProgressOverlayContent content = ProgressOverlayContent.INSTANCE;
        defaultStyle = new ComposableLambda(content, false, -823566803);
    }
}
