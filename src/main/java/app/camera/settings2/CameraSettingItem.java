/*
 * Common item type whose getKey yields the object that identifies one list entry.
 */
package app.camera.settings2;

public interface CameraSettingItem {
    Object getKey();
}
