/*
 * Zero-argument callback that forwards one paired camera to one of two adapter callbacks.
 */
package app.camera.connection2;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 (the error's recovery row) forwards to onRecoveryClick and any other kind forwards to onFirmwareClick, always
 * with the captured camera.
 */
public final class InvokeCallbackAction implements Function0<Unit> {
    public final int kind;
    public final CameraConnectionAdapter owner;
    public final PairedCamera state;

    public InvokeCallbackAction(CameraConnectionAdapter cameraConnectionAdapter, PairedCamera camera, int kind) {
        this.kind = kind;
        this.owner = cameraConnectionAdapter;
        this.state = camera;
    }

    @Override
    public final Unit invoke() {
        // The adapter's callback fields are read at invoke time, so callbacks set on the adapter
        // after this action is created still receive the camera; a null field makes the call a
        // no-op.
        Function1<? super ComparableEvent, Unit> dispatchReference;
        switch (this.kind) {
            case 0:
                dispatchReference = this.owner.onRecoveryClick;
                if (dispatchReference != null) {
                    dispatchReference.invoke(this.state);
                }
                break;
            default:
                dispatchReference = this.owner.onFirmwareClick;
                if (dispatchReference != null) {
                    dispatchReference.invoke(this.state);
                }
        }
        // Always returns Unit, whether or not a callback ran.
        return Unit.INSTANCE;
    }
}
