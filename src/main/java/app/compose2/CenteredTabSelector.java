/*
 * Supplies the tab that matches the pager's current page. Each invoke reads the threshold list
 * held in pageCounts afresh and compares each threshold with the current page. The position of the
 * first threshold the page has reached is turned into an index into tabs. If no threshold is
 * reached, a new tab is built from defaultLabel.
 */
package app.compose2;

import F0.v_2;

import app.collections2.o_2;

import i0.x_2;

import java.util.Iterator;
import java.util.List;

import v0.K0_2;
import v0.V_2;

public final class CenteredTabSelector implements se.a_2 {
    public final int defaultLabel;
    public final K0_2 pageCounts;
    public final x_2 pagerState;
    public final List tabs;

    public CenteredTabSelector(int defaultLabel, K0_2 pageCounts, x_2 pagerState, List tabs) {
        this.defaultLabel = defaultLabel;
        this.pageCounts = pageCounts;
        this.pagerState = pagerState;
        this.tabs = tabs;
    }

    // Walks the page thresholds from the end and returns the tab of the first one the pager has reached.
    @Override
    public final Object invoke() {
        K0_2 counts = this.pageCounts;
        Iterator iterator = ee.n_2.b0((v_2) counts.getValue()).iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int index = i;
            // i becomes negative only through int overflow, so this branch is reached only with
            // more than Integer.MAX_VALUE thresholds.
            if (i < 0) {
                o_2.m();
                throw null;
            }
            int threshold = ((Number) item).intValue();
            int currentPage = ((V_2) this.pagerState.d.c).j();
            // The comparison is >=, so a page exactly equal to a threshold counts as reached.
            if (currentPage >= threshold) {
                // The tab index is a value computed from the threshold list minus the loop
                // position, so later matches select lower-indexed tabs. An index outside tabs
                // throws IndexOutOfBoundsException.
                return (CenteredTab) this.tabs.get(o_2.g((v_2) counts.getValue()) - index);
            }
            i = index + 1;
        }
        // Runs when the page is below every threshold or the list is empty. The new instance still
        // equals any other tab that carries defaultLabel.
        return new CenteredTab(this.defaultLabel);
    }
}
