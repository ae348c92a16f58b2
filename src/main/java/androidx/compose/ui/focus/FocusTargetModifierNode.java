/*
 * Keeps a focus state for a node and acts on it. G() and I() walk the same path: along g_3 links
 * from this node's own entry, then on to layoutNode.w(), restarting at that layout node's D.d,
 * until no layout node is left. G() gathers properties, H() reads them to decide whether to call
 * k(true) on the focus owner, and z() calls t1.f_2.b only when the state differs after H().
 */
package androidx.compose.ui.focus;

import k2.i_2;
import k2.k0_2;
import k2.n0_2;
import k2.u0_2;
import k2.v0_2;
import k2.z_2;

import q1.f_2;

import t1.e_2;
import t1.m_2;
import t1.n_2;
import t1.o_2;
import t1.w_2;

public final class FocusTargetModifierNode extends f_2.c_2 implements u0_2, j2.f_2 {

    /**
     * Focus state; a new node starts Inactive, and F() moves ActiveParent back to Inactive.
     */
    public w_2 n;

    /**
     * Only instance d is ever created, so identity equality agrees with the constant hash; d()
     * returns the given node unchanged instead of building a new one.
     */
    public static final class FocusTargetModifierElement extends k0_2 {

        public static final FocusTargetModifierElement d;

        static {
            FocusTargetModifierElement focusTargetModifierElement = new FocusTargetModifierElement();
            d = focusTargetModifierElement;
        }

        private FocusTargetModifierElement() {
            super();
        }

        @Override
        public final f_2.c_2 a() {
            return new FocusTargetModifierNode();
        }

        @Override
        public final boolean equals(Object object) {
            return this == object;
        }

        @Override
        public final f_2.c_2 d(f_2.c_2 modifierNode) {
            FocusTargetModifierNode node = (FocusTargetModifierNode) modifierNode;
            qm.i_2.f(node, "node");
            return node;
        }

        @Override
        public final int hashCode() {
            return 1739042953;
        }
    }

    public FocusTargetModifierNode() {
        super();
        this.n = w_2.Inactive;
    }

    /**
     * Calls h on each node with bit 1024 or 2048 set (mask 3072) and stops at the first one with
     * bit 1024: a node with e = 2048 adds to the result, while one with e = 3072 ends the walk
     * before h runs. Throws if this node's own entry has m false.
     */
    public final n_2 G() {
        final n_2 properties = new n_2();
        f_2.c_2 ownNode = this.d;
        if (!ownNode.m) {
            throw new IllegalStateException("Check failed.");
        }
        f_2.c_2 node = ownNode.g_3;
        z_2 layoutNode = i_2.e(this);
        while (layoutNode != null) {
            if ((layoutNode.D.e.f & 3072) != 0) {
                while (node != null) {
                    if ((node.e & 3072) != 0) {
                        // The walk ends at the next node carrying flag 1024
                        if ((node.e & 1024) != 0) {
                            return properties;
                        }
                        if (!(node instanceof o_2)) {
                            throw new IllegalStateException("Check failed.");
                        }
                        ((o_2) node).h(properties);
                    }
                    node = node.g_3;
                }
            }
            layoutNode = layoutNode.w();
            n0_2 nodes = layoutNode != null ? layoutNode.D : null;
            node = nodes != null ? nodes.d : null;
        }
        return properties;
    }

    /**
     * Active and Captured call k(true) on the focus owner and return; ActiveParent runs I() and
     * then becomes Inactive; Inactive runs I() alone; any other state does nothing.
     */
    @Override
    public final void F() {
        if (this.n == w_2.Active || this.n == w_2.Captured) {
            i_2.f(this).getFocusOwner().k(true);
            return;
        }
        w_2 inactive = w_2.Inactive;
        if (this.n == w_2.ActiveParent) {
            I();
            this.n = inactive;
        } else if (this.n == inactive) {
            I();
        }
    }

    /**
     * Acts only in Active or Captured: the callback given to v0_2.a stores G()'s result in
     * propertiesRef, and k(true) follows when a() on that result is false. If the ref is still
     * null afterwards, throw null raises a NullPointerException.
     */
    public final void H() {
        if ((this.n == w_2.Active) || this.n == w_2.Captured) {
            final qm.w_2<m_2> propertiesRef = new qm.w_2<>();
            v0_2.a(this, new FocusTargetModifierNode$a(propertiesRef, this));
            Object properties = propertiesRef.d;
            if (properties == null) {
                qm.i_2.l("focusProperties");
                throw null;
            }
            if (!((m_2) properties).a()) {
                i_2.f(this).getFocusOwner().k(true);
            }
        }
    }

    /**
     * Same walk as G() but with mask 5120, and nodes with bit 1024 are skipped rather than ending
     * the walk. So each node with bit 4096 and without 1024 must be an e_2 and is passed to i on
     * the focus owner.
     */
    public final void I() {
        f_2.c_2 ownNode = this.d;
        if (!ownNode.m) {
            throw new IllegalStateException("Check failed.");
        }
        f_2.c_2 node = ownNode.g_3;
        z_2 layoutNode = i_2.e(this);
        while (layoutNode != null) {
            if ((layoutNode.D.e.f & 5120) != 0) {
                while (node != null) {
                    if ((node.e & 5120) != 0 && (node.e & 1024) == 0) {
                        if (!(node instanceof e_2)) {
                            throw new IllegalStateException("Check failed.");
                        }
                        i_2.f(this).getFocusOwner().i((e_2) node);
                    }
                    node = node.g_3;
                }
            }
            layoutNode = layoutNode.w();
            n0_2 nodes = layoutNode != null ? layoutNode.D : null;
            node = nodes != null ? nodes.d : null;
        }
    }

    /**
     * Calls t1.f_2.b(this) only when the state after H() differs from the one saved before it.
     */
    @Override
    public final void z() {
        w_2 previousState = this.n;
        H();
        if (qm.i_2.a(previousState, this.n)) {
            return;
        }
        t1.f_2.b(this);
    }
}
