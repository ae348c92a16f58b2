/*
 * Coroutine-style effect that keeps a selected index in step with the tab held in page state. When
 * the current tab's label differs from $selectedIndex, it calls a(0) on the index state and
 * reports the current tab to $onSelect. When they match, it does nothing.
 */
package app.compose2;

import app.util2.ExceptionsKt;

import de.x_2;

import ie.c_2;

import v0.K0_2;

public final class TabSelectionEffect extends ke.i_2 implements se.n_2 {
    public final V0.a_2 $indexState;
    public final se.k $onSelect;
    public final K0_2 $pageState;
    public final int $selectedIndex;

    public TabSelectionEffect(int $selectedIndex, V0.a_2 $indexState, se.k $onSelect, K0_2 $pageState, c_2 completion) {
        super(2, completion);
        this.$selectedIndex = $selectedIndex;
        this.$indexState = $indexState;
        this.$onSelect = $onSelect;
        this.$pageState = $pageState;
    }

    @Override
    public final c_2 create(Object value, c_2 completion) {
        return new TabSelectionEffect(this.$selectedIndex, this.$indexState, this.$onSelect, this.$pageState, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // As with other effects of this shape, a fresh copy bound to the given completion runs the
        // body, not this instance.
        TabSelectionEffect effect = (TabSelectionEffect) this.create(scope, (c_2) completion);
        effect.invokeSuspend(x_2.a);
        return x_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ExceptionsKt.throwOnFailure(result);
        // Compares by label only. For example, with $selectedIndex 2 and a page tab labelled 3,
        // the callback receives a new tab with label 3.
        if (((CenteredTab) this.$pageState.getValue()).label != this.$selectedIndex) {
            ((V0.b_2) this.$indexState).a(0);
            // Page state is read again after a(0) rather than reused from the check, so the
            // callback gets the label held at that moment.
            int selected = ((CenteredTab) this.$pageState.getValue()).label;
            this.$onSelect.invoke(new CenteredTab(selected));
        }

        return x_2.a;
    }
}
