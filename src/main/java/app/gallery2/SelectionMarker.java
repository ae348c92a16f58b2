/*
 * Empty marker interface with no members, so implementing it adds only a type tag.
 */
package app.gallery2;

public interface SelectionMarker {
}
