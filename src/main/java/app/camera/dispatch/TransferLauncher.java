/*
 * Zero-argument action that, on each call, builds a fresh CameraRetryCoroutine from the stored
 * store and request id. It hands that to Pf.B_2.A with the sink, two nulls and 3, then returns
 * Unit.
 */
package app.camera.dispatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TransferLauncher implements Function0 {
    public final int requestId;
    public final Uf.c_2 sink;
    public final k0.d_2 store;

    public TransferLauncher(int requestId, Uf.c_2 sink, k0.d_2 store) {
        this.sink = sink;
        this.store = store;
        this.requestId = requestId;
    }

    @Override
    public final Object invoke() {
        CameraRetryCoroutine retryCoroutine = new CameraRetryCoroutine(this.store, this.requestId, null);
        Pf.B_2.A(this.sink, null, null, retryCoroutine, 3);
        return Unit.INSTANCE;
    }
}
