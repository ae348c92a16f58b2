/*
 * No-argument callback. Each invocation builds a fresh AnimateScrollAction from the captured pager
 * state and title and hands it, with the captured scope, to B_2.A.
 */
package app.compose2;

import Pf.B_2;

import i0.x_2;

public final class TabLaunchAction implements se.a_2 {
    public final Uf.c_2 $scope;
    public final int $title;
    public final x_2 $totalCycles;

    public TabLaunchAction(Uf.c_2 $scope, x_2 $totalCycles, int $title) {
        this.$scope = $scope;
        this.$totalCycles = $totalCycles;
        this.$title = $title;
    }

    @Override
    public final Object invoke() {
        B_2.A(this.$scope, null, null, new AnimateScrollAction(this.$totalCycles, this.$title, null), 3);
        return de.x_2.a;
    }
}
