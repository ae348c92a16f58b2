/*
 * Carries the resume result, a sheet and the step label for RemoteFragment.handleEvent, which it
 * re-enters with null as the second argument on each resume.
 */
package qualara.remote;

import com.evrerex.feature.qualara.remote.RemoteFragment;

public final class RemoteFragmentContinuation extends ke.c_2 {
    /**
     * Left for handleEvent to store and read; nothing in this class sets it.
     */
    public RemoteSheetBase sheet;
    public int label;
    public final RemoteFragment owner;
    public Object result;

    public RemoteFragmentContinuation(RemoteFragment owner, ie.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks the continuation as resumed
        label |= Integer.MIN_VALUE;
        return RemoteFragment.handleEvent(owner, null, this);
    }
}
