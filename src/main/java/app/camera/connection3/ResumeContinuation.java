/*
 * Continuation that, when resumed, stores the result, sets the sign bit of state, and calls
 * CameraDisconnector.resume with itself.
 */
package app.camera.connection3;

import ke.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {

    public final CameraDisconnector stateMachine;
    public Object result;
    public int state;

    public ResumeContinuation(CameraDisconnector stateMachine, ContinuationImpl completion) {
        super(completion);
        this.stateMachine = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        result = o;
        state |= 0x80000000;
        return stateMachine.resume(this);
    }
}
