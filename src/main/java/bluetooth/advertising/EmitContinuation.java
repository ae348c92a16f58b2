/*
 * Resume frame for FlowCollectorSwitch.emit: invokeSuspend stores the result, sets the top bit of
 * label and calls emit again with a null value and this frame.
 */
package bluetooth.advertising;

import app.camera.dispatch.FlowCollectorSwitch;

public final class EmitContinuation extends ke.c_2 {
    public Object result;
    public int label;
    public final FlowCollectorSwitch collector;

    public EmitContinuation(FlowCollectorSwitch collector, ie.c_2 continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
