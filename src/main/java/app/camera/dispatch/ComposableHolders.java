/*
 * Holds two shared D0.d_2 values, each built once at class init around a sheet content singleton.
 */
package app.camera.dispatch;

public abstract class ComposableHolders {
    public static final D0.d_2 primaryStyle = new D0.d_2(SheetContent.spacerSheetContent, false, 1318012986);
    public static final D0.d_2 secondaryStyle = new D0.d_2(SheetContent.iconSheetContent, false, 459257276);
}
