/*
 * Supplies the current size of a stored list on each call, boxed as an Integer. Both branches cast
 * the list to de.p_2, so kind does not change the result.
 */
package app.camera.dispatch;

import kotlin.jvm.functions.Function0;

public final class ListSizeGetter implements Function0 {
    public final int kind;
    public final Kf.c_2 list;

    public ListSizeGetter(Kf.c_2 list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ((de.p_2) this.list).size();
            }
        }
        return ((de.p_2) this.list).size();
    }
}
