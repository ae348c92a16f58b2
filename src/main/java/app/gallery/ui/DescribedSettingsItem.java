/*
 * Adds a description string to a settings item's icon and title.
 */
package app.gallery.ui;

public interface DescribedSettingsItem extends SettingsItem {

    public abstract String getDescription();
}
