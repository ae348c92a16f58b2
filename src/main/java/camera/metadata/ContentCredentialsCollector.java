/*
 * Two-argument coroutine body that, when run, reloads the fragment's credentials only if
 * enabledState currently reads false. create copies the fragment and the state into a new instance
 * bound to the given continuation, and invoke runs that copy at once.
 */
package camera.metadata;

import app.util2.ExceptionsKt;
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsFragment;
import v0.Q_2;

public final class ContentCredentialsCollector extends ke.i_2 implements se.n_2 {
    public final ContentCredentialsFragment fragment;
    public final Q_2 enabledState;

    public ContentCredentialsCollector(ContentCredentialsFragment fragment, Q_2 enabledState, ie.c_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.enabledState = enabledState;
    }

    @Override
    public final ie.c_2 create(Object obj, ie.c_2 continuation) {
        return new ContentCredentialsCollector(this.fragment, this.enabledState, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ContentCredentialsCollector collector = (ContentCredentialsCollector) create((Pf.z_2) o, (ie.c_2) o1);
        de.x_2 unit = de.x_2.a;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        je.a_2 coroutinesingletons = je.a_2.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(o);
        // The state value is unboxed as a Boolean. A true value leaves the view model untouched,
        // and false calls reloadCredentials, which launches its own coroutine rather than being
        // awaited here.
        if (!((Boolean) this.enabledState.getValue()).booleanValue()) {
            this.fragment.getViewModel().reloadCredentials();
        }
        return de.x_2.a;
    }
}
