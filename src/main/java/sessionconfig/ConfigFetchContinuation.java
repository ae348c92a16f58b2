package sessionconfig;

import holders.ResultHolder;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of ConfigFetcher.fetch: the last resumed result, a state label, an
 * owner and a pending result kept across suspension. Resuming re-enters fetch with this same
 * object.
 */
public final class ConfigFetchContinuation extends ContinuationImpl {

    public Object result;
    public int state;

    public ResultHolder owner;
    public Object pendingResult;

    public final ConfigFetcher fetcher;

    public ConfigFetchContinuation(ConfigFetcher fetcher, ContinuationImpl completion) {
        super(completion);
        this.fetcher = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of state marks the call as a resumption for fetch, which it then
        // re-enters.
        state |= Integer.MIN_VALUE;
        return fetcher.fetch(this);
    }
}
