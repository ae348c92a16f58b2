/*
 * Resume frame for LoginManager.loginWithIntent. When resumed, it stores the incoming value in
 * result, flags label and calls loginWithIntent again with null and itself. A suspended marker
 * goes straight back to the caller; any other value is wrapped in a Result.
 */
package app.auth;

import coroutine.CoroutineSingletons;

import de.Result;

import ke.ContinuationImpl;

import java.io.Serializable;

public final class SerializableContinuation extends ContinuationImpl {
    public LoginManager repository;
    public final LoginManager source;
    public Object result;
    public int label;

    public SerializableContinuation(LoginManager loginManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.source = loginManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the top bit, so the lower bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        Serializable serializableLoginWithIntent = this.source.loginWithIntent(null, this);
        return serializableLoginWithIntent == CoroutineSingletons.COROUTINE_SUSPENDED ? serializableLoginWithIntent : new Result(serializableLoginWithIntent);
    }
}
