/*
 * Value type pairing a camera model with the connection methods available for it. equals and
 * hashCode both use these two fields, so equal cameras hash alike.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class Camera {
    public Camera(CameraModel model, ArrayList<ConnectionMethod> connectionMethods) {
        this.mModel = model;
        this.mConnectionMethods = connectionMethods;
    }

    /**
     * Camera model and firmware flavor.
     */
    final CameraModel mModel;

    /**
     * Available connection methods to the camera.
     */
    final ArrayList<ConnectionMethod> mConnectionMethods;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Camera)) {
            return false;
        }
        Camera other = (Camera) o;
        // The model is an enum and is compared by identity. The list is compared element by
        // element in order, so the same methods in a different order are not equal.
        return this.mModel == other.mModel
                && this.mConnectionMethods.equals(other.mConnectionMethods);
    }

    /**
     * Returns all connection methods available for this camera.
     */
    public ArrayList<ConnectionMethod> getConnectionMethods() {
        // Hands out the internal list, not a copy.
        return this.mConnectionMethods;
    }

    /**
     * Gets the camera model.
     */
    public CameraModel getModel() {
        return this.mModel;
    }

    @Override
    public int hashCode() {
        // Classic 17/31 chain over the same two fields equals uses. For example, with model hash m
        // and list hash l, the result is 31·(31·17 + m) + l, that is 16337 + 31·m + l, in int
        // arithmetic that wraps on overflow.
        int __result = 17;
        __result = 31 * __result + this.mModel.hashCode();
        __result = 31 * __result + this.mConnectionMethods.hashCode();
        return __result;
    }

    @Override
    public String toString() {
        return "Camera{"
                + "mModel=" + this.mModel
                + ",mConnectionMethods=" + this.mConnectionMethods
                + "}";
    }
}
