/*
 * Holds one shared D0.d_2 value built from EmptyStateContent.receiveErrorInstance.
 */
package memories;

public abstract class MemoryTheme {
    public static final D0.d_2 defaultStyle =
            new D0.d_2(EmptyStateContent.receiveErrorInstance, false,
                    672902169);
}
