/*
 * Carries the resume result and step label for CameraViewModel.handleSettings, which it re-enters
 * with itself on each resume.
 */
package qualara.remote;

public final class HandleSettingsContinuation extends ke.c_2 {
    public final CameraViewModel owner;
    public int label;

    public Object result;

    public HandleSettingsContinuation(CameraViewModel owner, ke.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Kept so that handleSettings can read the resumed value.
        this.result = result;
        // sign bit marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        return CameraViewModel.handleSettings(owner, this);
    }
}
