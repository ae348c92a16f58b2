/*
 * Holds one shared D0.d_2 value wrapping PreviewContent.INSTANCE, built at class init.
 */
package app.camera.dispatch;

public abstract class PreviewHolder {
    public static final D0.d_2 defaultStyle = new D0.d_2(PreviewContent.INSTANCE, false, -1023983522);
}
