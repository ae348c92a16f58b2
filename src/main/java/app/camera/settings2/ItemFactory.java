/*
 * Builds one settings-list item from a list that an implementation may use.
 */
package app.camera.settings2;

import java.util.List;

public interface ItemFactory {
    CameraSettingItem createItem(List items);
}
