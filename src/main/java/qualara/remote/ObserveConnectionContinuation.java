/*
 * Carries the resume result, a saved value and the step label for
 * CameraViewModel.observeConnection, which it re-enters on each resume.
 */
package qualara.remote;

public final class ObserveConnectionContinuation extends ke.c_2 {
    public final CameraViewModel owner;
    public int label;

    /**
     * Left for observeConnection to fill and read; nothing in this class sets it.
     */
    public Object saved;
    public Object result;

    public ObserveConnectionContinuation(CameraViewModel owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        return CameraViewModel.observeConnection(owner, this);
    }
}
