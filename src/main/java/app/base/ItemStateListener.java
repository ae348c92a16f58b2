/*
 * Callback reporting that the item at a position became checked or unchecked.
 */
package app.base;

public interface ItemStateListener {
    void onItemStateChanged(int position, boolean checked);
}
