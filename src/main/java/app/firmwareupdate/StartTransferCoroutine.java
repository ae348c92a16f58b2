/*
 * Suspend lambda of two arguments that logs, at level 3 (android.util.Log.DEBUG), that the
 * firmware transfer to the camera has started.
 */
package app.firmwareupdate;

import app.util2.ExceptionsKt;
import continuations.Continuation;
import coroutines.SuspendFunction;
import flow.FlowCollector;
import functions.Definition;
import coroutine.CoroutineSingletons;
import runtime.Unit;

public final class StartTransferCoroutine extends SuspendFunction implements Definition {

  public final FirmwareUpdateViewModel logger;

  public StartTransferCoroutine(FirmwareUpdateViewModel viewModel, Continuation completion) {
    super(2, completion);
    this.logger = viewModel;
  }

  public final Continuation create(Object value, Continuation completion) {

    // Ignores the collector value and builds a fresh copy bound to the same view model and the
    // given continuation.
    return new StartTransferCoroutine(this.logger, completion);
  }

  public final Object invoke(Object p1, Object p2) {

    StartTransferCoroutine coroutine = (StartTransferCoroutine) this.create((FlowCollector) p1, (Continuation) p2);
    Unit unit = Unit.INSTANCE;
    // Runs the body at once on the fresh copy. The body never suspends, so Unit is returned
    // directly.
    coroutine.invokeSuspend(unit);
    return unit;
  }

  public final Object invokeSuspend(Object result) {

    CoroutineSingletons g = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed earlier result is rethrown here, before anything is logged.
    ExceptionsKt.throwOnFailure(result);
    this.logger.log("Transferring firmware to camera started.", 3, null);
    return Unit.INSTANCE;
  }
}
