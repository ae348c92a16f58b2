/*
 * Base for lens modes that always allow manual selection and supply a title.
 */
package app.lens;

public abstract class LensMode implements LensSelectMode {
    @Override
    public final boolean canSelectManually() {
        return true;
    }

    public abstract TitledLens getTitleRes();
}
