/*
 * Coroutine-style body that hands a ScrollToPageAction, built from the captured pager state and
 * title, to B_2.A in the captured scope. create copies the captured values into a new instance
 * bound to the given completion. invokeSuspend first rethrows any failure carried in its result.
 */
package app.compose2;

import Pf.B_2;

import app.util2.ExceptionsKt;

import i0.x_2;

import ie.c_2;

public final class TabLaunchEffect extends ke.i_2 implements se.n_2 {
    public final Uf.c_2 $scope;
    public final int $title;
    public final x_2 $totalCycles;

    public TabLaunchEffect(Uf.c_2 $scope, x_2 $totalCycles, int $title, c_2 completion) {
        super(2, completion);
        this.$scope = $scope;
        this.$totalCycles = $totalCycles;
        this.$title = $title;
    }

    @Override
    public final c_2 create(Object value, c_2 completion) {
        return new TabLaunchEffect(this.$scope, this.$totalCycles, this.$title, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The copy, not this instance, runs the body, so each invoke works with its own
        // completion.
        TabLaunchEffect effect = (TabLaunchEffect) this.create(scope, (c_2) completion);
        effect.invokeSuspend(de.x_2.a);
        return de.x_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ExceptionsKt.throwOnFailure(result);
        B_2.A(this.$scope, null, null, new ScrollToPageAction(this.$totalCycles, this.$title), 3);
        return de.x_2.a;
    }
}
