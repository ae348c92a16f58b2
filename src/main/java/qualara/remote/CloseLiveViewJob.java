/*
 * Stops the live-view transfer held by the CaptureController, reached through the connector of the
 * CameraViewModel's disconnect use case. The transfer is marked cancelled and active. When
 * firstPacket is false, it is also stepped once through updateState and then processState. Finally
 * it is detached from the controller. Exceptions other than cancellation are caught and logged
 * rather than rethrown.
 */
package qualara.remote;

import app.camera.connection.ClassicBluetoothConnector;
import app.capture.CaptureController;
import app.obvenex.WeldevikTransfer;
import app.util2.ExceptionsKt;
import java.util.concurrent.CancellationException;

public final class CloseLiveViewJob extends ke.i_2 implements se.n_2 {
    public final CameraViewModel owner;

    public CloseLiveViewJob(CameraViewModel owner, ie.c_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final ie.c_2 create(Object value, ie.c_2 completion) {
        return new CloseLiveViewJob(owner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh job from create, runs invokeSuspend on it once and returns
        // unit.
        CloseLiveViewJob job = (CloseLiveViewJob) create((Pf.z_2) scope, (ie.c_2) completion);
        de.x_2 unit = de.x_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        de.x_2 unit = de.x_2.a;
        je.a_2 suspended = je.a_2.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(result);
        ClassicBluetoothConnector connector = owner.disconnectUseCase.connector;
        Object outcome;
        try {
            CaptureController controller = (CaptureController) ((ga.k) connector.sdkApi).h();
            WeldevikTransfer transfer = controller.transfer;
            if (transfer != null) {
                transfer.cancelled = true;
            }
            if (transfer != null) {
                transfer.active = true;
                if (!transfer.firstPacket) {
                    transfer.updateState();
                    transfer.processState();
                }
            }
            // This runs whether or not a transfer existed, so after a normal pass the controller
            // holds no transfer.
            controller.transfer = null;
            outcome = unit;
        } catch (CancellationException error) {
            throw error;
        } catch (Exception error) {
            outcome = ExceptionsKt.createFailure(error);
        }
        Throwable failure = de.k.a(outcome);
        if (failure != null) {
            vh.d_2.a.e(failure, "Closing qualara live view failed");
        }
        return unit;
    }
}
