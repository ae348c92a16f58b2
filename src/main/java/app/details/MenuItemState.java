/*
 * Marker type with no members for menu item states.
 */
package app.details;

public interface MenuItemState {}
