/*
 * A two-argument coroutine block that installs the details bottom bar as the content of the
 * activity's compose view. create makes a fresh copy bound to the same activity and a new
 * continuation. invoke casts its arguments, builds that copy and runs it at once with the unit
 * value, so each invocation works on its own instance.
 */
package app.valletix;

import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity;

public final class ComposeSetupCoroutine extends ke.i_2 implements se.n_2 {
    public final ValleTixDetailsActivity activity;

    public ComposeSetupCoroutine(ValleTixDetailsActivity valleTixDetailsActivity, ie.c_2 continuation) {
        super(2, continuation);
        this.activity = valleTixDetailsActivity;
    }

    @Override
    public final ie.c_2 create(Object obj, ie.c_2 continuation) {
        return new ComposeSetupCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposeSetupCoroutine composeSetupCoroutine = (ComposeSetupCoroutine) create((Pf.z_2) obj, (ie.c_2) obj2);
        de.x_2 unit = de.x_2.a;
        composeSetupCoroutine.invokeSuspend(unit);
        // Returns unit whatever invokeSuspend produced.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        je.a_2 coroutineSingletons = je.a_2.COROUTINE_SUSPENDED;
        T6.w0_2.e(obj);
        ValleTixDetailsActivity valleTixDetailsActivity = this.activity;
        int i2 = ValleTixDetailsActivity.DEFAULT_INDEX;
        valleTixDetailsActivity.getViewBinding().composeView.setContent(new D0.d_2(new DetailsBottomBarContent(this.activity, 1), true, 306429062));
        return de.x_2.a;
    }
}
