/*
 * Continuation frame for the presenter's connect routine. On resume it stores the value in result
 * and re-enters connectSofortCamera with itself, so the routine can pick up from its saved state.
 */
package app.valletix;

public final class ConnectCoroutine extends ke.c_2 {
    public Object result;
    public int state;
    public final ValleTixPresenter presenter;

    public ConnectCoroutine(ValleTixPresenter valleTixPresenter, ke.c_2 continuationBase) {
        super(continuationBase);
        this.presenter = valleTixPresenter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspending call
        this.state |= Integer.MIN_VALUE;
        return ValleTixPresenter.connectSofortCamera(this.presenter, this);
    }
}
