/*
 * One callback class that stands in for three composable calls, chosen by the constructor used. A
 * TransferState goes to FlowCollectorHelper.transferContent, a String to
 * FlowCollectorHelper.labelWithIcon, and a Marker pair to ZoomComposablesKt.ZoomActionIcon. The
 * untyped fields first, second and third hold different types per constructor and are cast back in
 * invoke, so type and field contents must stay matched.
 */
package app.camera.dispatch;

import app.gallery.Marker;
import app.gallery.ZoomComposablesKt;
import app.net.tls.FlowCollectorHelper;

public final class ComposeLambdaDispatcher implements se.n_2 {
    /**
     * Only the constructors set this: 0 is transfer, 1 is label, 2 is zoom. invoke treats any
     * value other than 0 and 1 as zoom.
     */
    public final int type;
    public final int value;
    public final Object first;
    public final Object second;
    public final H0.o_2 modifier;
    public final Object third;
    public final int flags;

    /**
     * Here value is the zoom call's first argument and flags is the changed mask, the reverse of
     * the other two constructors.
     */
    public ComposeLambdaDispatcher(int value, Marker first, Marker second, H0.o_2 modifier, se.k third, int flags) {
        this.type = 2;
        this.value = value;
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.third = third;
        this.flags = flags;
    }

    public ComposeLambdaDispatcher(TransferState first, se.k third, se.a_2 second, H0.o_2 modifier, int value, int flags) {
        this.type = 0;
        this.first = first;
        this.third = third;
        this.second = second;
        this.modifier = modifier;
        this.value = value;
        this.flags = flags;
    }

    public ComposeLambdaDispatcher(String first, H0.o_2 modifier, h0.Q_2 third, D0.d_2 second, int value, int flags) {
        this.type = 1;
        this.first = first;
        this.modifier = modifier;
        this.third = third;
        this.second = second;
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.type) {
            case 0: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                // For types 0 and 1 the changed mask comes from value with bit 0 forced on, and
                // flags is passed through unchanged as the last argument.
                int changed = v0.d_2.W(this.value | 1);
                FlowCollectorHelper.transferContent((TransferState) this.first, (se.k) this.third, (se.a_2) this.second, this.modifier, composer, changed, this.flags);
                return de.x_2.a;
            }
            case 1: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed = v0.d_2.W(this.value | 1);
                FlowCollectorHelper.labelWithIcon((String) this.first, this.modifier, (h0.Q_2) this.third, (D0.d_2) this.second, composer, changed, this.flags);
                return de.x_2.a;
            }
            default: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                // The zoom branch takes its mask from flags instead, so flags 48 gives 49 before
                // v0.d_2.W, while value is passed as data.
                int changed = v0.d_2.W(this.flags | 1);
                ZoomComposablesKt.ZoomActionIcon(this.value, (Marker) this.first, (Marker) this.second, this.modifier, (se.k) this.third, composer, changed);
                return de.x_2.a;
            }
        }
    }
}
