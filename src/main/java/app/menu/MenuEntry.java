/*
 * Describes a menu item: its filter category, order, nullable icon and int title.
 */
package app.menu;

import gallery.filter.FilterCategory;

public interface MenuEntry {
    FilterCategory getAction();

    int getOrder();

    Integer getIcon();

    int getTitle();
}
