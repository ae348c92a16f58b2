/*
 * Supplies an integer title value for a lens entry.
 */
package app.lens;

public interface TitledLens {
    int getTitle();
}
