/*
 * Callback whose invoke() calls G() on the captured focus target node and stores the returned
 * properties in the captured reference's d field, where H() reads them after handing this callback
 * to v0_2.a.
 */
package androidx.compose.ui.focus;

import qm.j_2;
import qm.w_2;

import t1.m_2;
import t1.n_2;

import pm.a_2;

public final class FocusTargetModifierNode$a extends j_2 implements a_2 {
    public final w_2<m_2> val$d;
    public final FocusTargetModifierNode val$e;

    public FocusTargetModifierNode$a(w_2<m_2> propertiesRef, FocusTargetModifierNode focusTargetModifierNode) {
        this.val$d = propertiesRef;
        this.val$e = focusTargetModifierNode;
        super(0);
    }

    @Override // pm.a_2
    public final Object invoke() {
        n_2 properties = this.val$e.G();
        this.val$d.d = properties;
        return dm.j_2.a;
    }
}
