/*
 * Unchecked exception whose message names an operation and the camera model that cannot perform
 * it.
 */
package net.grandcentrix.leicablelib;

import on.CameraModel;

import qm.Checks;

public final class UnsupportedOperation extends UnsupportedOperationException {
    public UnsupportedOperation(String operation, CameraModel model) {
        super("The operation " + operation + " is not supported by " + model);
        Checks.notNullParam(model, "model");
    }
}
