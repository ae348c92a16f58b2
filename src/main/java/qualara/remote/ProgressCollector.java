/*
 * Turns each step number it receives into a ProgressStep update on the CameraViewModel. invoke
 * creates a fresh collector that holds the step and runs it once. invokeSuspend then works out,
 * from step and total, the share of steps already done and passes the update to updateState.
 */
package qualara.remote;

import app.util2.ExceptionsKt;

public final class ProgressCollector extends ke.i_2 implements se.n_2 {
    public final CameraViewModel owner;
    public int step;
    public final int total;

    public ProgressCollector(int total, CameraViewModel owner, ie.c_2 completion) {
        super(2, completion);
        this.total = total;
        this.owner = owner;
    }

    @Override
    public final ie.c_2 create(Object value, ie.c_2 completion) {
        ProgressCollector collector = new ProgressCollector(total, owner, completion);
        collector.step = ((Number) value).intValue();
        return collector;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int intValue = ((Number) value).intValue();
        ie.c_2 continuation = (ie.c_2) completion;
        ProgressCollector collector = (ProgressCollector) create(Integer.valueOf(intValue), continuation);
        de.x_2 unit = de.x_2.a;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        je.a_2 suspended = je.a_2.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(result);
        int step = this.step;
        // share of steps finished before the current one
        float ratio = (float) (step - 1) / total;
        ProgressStep progress = new ProgressStep(step, ratio);
        owner.updateState(progress);
        return de.x_2.a;
    }
}
