/*
 * Immutable wrapper around one se.a_2 value, set at construction.
 */
package camera.metadata;

// Holds a callback.
public final class ContentHolder {

    public final se.a_2 content;

    public ContentHolder(se.a_2 content) {
        this.content = content;
    }
}
