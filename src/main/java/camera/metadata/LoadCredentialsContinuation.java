package camera.metadata;

public final class LoadCredentialsContinuation extends ke.c_2 {
    public CopyrightInfoFetcher result2;
    public Object result;
    public int label;
    public final CopyrightInfoFetcher fetcher;

    public LoadCredentialsContinuation(CopyrightInfoFetcher copyrightInfo, ke.c_2 continuation) {
        super(continuation);
        this.fetcher = copyrightInfo;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object v = this.fetcher.fetchCopyrightInfo(this);
        // A suspended marker is returned unchanged, so the caller stays suspended; any other value
        // is wrapped in de.k before it is returned.
        if (v == je.a_2.COROUTINE_SUSPENDED) {
            return v;
        }
        return new de.k(v);
    }
}
