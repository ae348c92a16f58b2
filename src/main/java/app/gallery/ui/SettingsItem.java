/*
 * A settings entry's icon resource as a boxed Integer, plus an int title.
 */
package app.gallery.ui;

public interface SettingsItem {

    public abstract Integer getIconRes();

    public abstract int getTitle();
}
