/*
 * Holds two shared D0.d_2 values built from the text and plural EmptyStateContent instances; the
 * action card uses primaryStyle.
 */
package memories;

public abstract class MemoryThemes {
    public static final D0.d_2 primaryStyle = new D0.d_2(
            EmptyStateContent.textInstance, false, 773662238);
    public static final D0.d_2 secondaryStyle =
            new D0.d_2(EmptyStateContent.pluralInstance, false,
                    1939162657);
}
