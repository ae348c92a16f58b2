/*
 * Composable content for the tab row. When the skip condition holds, it calls composer.M() and
 * draws nothing. Otherwise it remembers a LazyListBuilder click handler keyed on tabs, selected
 * index, scope, pager state and modifier. It then passes that handler, the pager state and the
 * indicator to DefaultSurfaceLayouts.DefaultCardBox.
 */
package app.compose2;

import F0.v_2;

import app.gallery.ui.LazyListBuilder;
import app.util2.DefaultSurfaceLayouts;

import i0.x_2;

import java.util.List;

public final class TabRowContent implements se.n_2 {
    public final v_2 $contentPadding;
    public final androidx.compose.foundation.layout.c_2 $modifier;
    public final x_2 $pagerState;
    public final Uf.c_2 $scope;
    public final int $selectedIndex;
    public final f0.j_2 $tabIndicator;
    public final List $tabs;

    public TabRowContent(x_2 $pagerState, f0.j_2 $tabIndicator, List $tabs, int selectedIndex, Uf.c_2 $scope, androidx.compose.foundation.layout.c_2 $modifier, v_2 contentPadding) {
        this.$pagerState = $pagerState;
        this.$tabIndicator = $tabIndicator;
        this.$tabs = $tabs;
        this.$selectedIndex = selectedIndex;
        this.$scope = $scope;
        this.$modifier = $modifier;
        this.$contentPadding = contentPadding;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        v0.n_2 composer = (v0.n_2) composerArg;
        // The skip branch is taken only when the two lowest bits of changed equal 2 and
        // composer.y() is true. For example, a changed of 6 qualifies but 7 does not.
        if ((((Number) changed).intValue() & 3) == 2 && composer.y()) {
            composer.M();
        } else {
            composer.S(-1224400529);
            // The non-short-circuit | makes every check run on each pass, so all five inputs are
            // compared even after an earlier one has already changed.
            boolean invalid = composer.i(this.$tabs) | composer.d(this.$selectedIndex);
            invalid = invalid | composer.i(this.$scope) | composer.f(this.$pagerState) | composer.f(this.$modifier);
            Object remembered = composer.H();
            // The handler is rebuilt when any input changed or the stored value is the v0.k.a
            // sentinel. Otherwise the stored instance is reused, so the same handler survives
            // recompositions.
            if (invalid || remembered == v0.k.a) {
                LazyListBuilder builder = new LazyListBuilder(this.$tabs, this.$modifier, this.$selectedIndex, this.$scope, this.$pagerState, this.$contentPadding);
                // Stores the new builder so the next pass finds it. $contentPadding is not among
                // the checked inputs, so a change to padding alone keeps the old builder.
                composer.c0(builder);
                remembered = builder;
            }
            se.k onTabClick = (se.k) remembered;
            composer.q(false);
            DefaultSurfaceLayouts.DefaultCardBox(null, this.$pagerState, null, null, null, this.$tabIndicator, false, onTabClick, composer, 0);
        }
        return de.x_2.a;
    }
}
