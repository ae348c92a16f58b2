/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package camera;

public abstract class CameraEnumSwitchMaps {
}
