package sessionconfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the suspended state of ConfigLoader.load: the resumed result, a state label and a pending
 * loader. On resumption it calls load again with itself.
 */
public final class RemoteConfigContinuation extends ContinuationImpl {

    public Object result;
    public int state;

    public ConfigLoader pendingLoader;

    public final ConfigLoader loader;

    public RemoteConfigContinuation(ConfigLoader loader, ContinuationImpl completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of state flags this re-entry as a resumption, as in the other continuations
        // here.
        state |= Integer.MIN_VALUE;
        return loader.load(this);
    }
}
