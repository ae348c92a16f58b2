/*
 * Gives a CameraConnectionAction two actions behind Function0, chosen by kind: cancelling its
 * connect subscription, or ending the action with Unit as its result.
 */
package app.addcamera;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DisposableInvoker implements Function0 {
    public final int kind;
    public final CameraConnectionAction owner;

    public DisposableInvoker(CameraConnectionAction cameraConnectionAction, int kind) {
        this.kind = kind;
        this.owner = cameraConnectionAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 cancels the step's connection attempt if there is one; any other kind
                // confirms and returns TRUE.
                Disposable connectDisposable = this.owner.getConnectDisposable();
                // A null disposable means no attempt is running, so nothing is disposed and Unit
                // is still returned.
                if (connectDisposable != null) {
                    connectDisposable.dispose();
                }
                return Unit.INSTANCE;
            default:
                Unit unit = Unit.INSTANCE;
                // The result here is Unit, while CameraActionInvoker kind 2 finishes its item with
                // null.
                this.owner.finishWithResult(unit);
                return Boolean.TRUE;
        }
    }
}
