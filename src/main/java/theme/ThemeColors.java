package theme;

/**
 * The colours of one of the app's Compose colour schemes, each a packed Compose colour value.
 */
public interface ThemeColors {

    long getBackground();

    long getBtnBgState();

    long getBtnFgState();

    long getError();

    long getOnBackground();

    long getOnPrimary();

    long getOnSurface();

    long getOutline();

    long getPrimary();

    long getSecondary();

    long getSurface();

    long getHint();
}
