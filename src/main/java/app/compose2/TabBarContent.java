/*
 * Composable lambda for the tab bar section. Each time it is invoked with a composer, it forwards
 * the captured selection source, tab value, enabled flag, change callback and modifier to
 * ShutterButton2.drawTabSection.
 */
package app.compose2;

import H0.o_2;

import app.camera.util.ShutterButton2;

import de.x_2;

public final class TabBarContent implements se.n_2 {
    public final int $changed;
    public final boolean $enabled;
    public final o_2 $modifier;
    public final se.k $onTabChange;
    public final se.a_2 $selectedIndex;
    public final int $tabs;

    public TabBarContent(se.a_2 selectedIndex, int tabs, boolean $enabled, se.k $onTabChange, o_2 $modifier, int $changed) {
        this.$selectedIndex = selectedIndex;
        this.$tabs = tabs;
        this.$enabled = $enabled;
        this.$onTabChange = $onTabChange;
        this.$modifier = $modifier;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Bit 0 of the captured flags is forced on before conversion; for example, a $changed of 4
        // becomes 5.
        int flags = v0.d_2.W(this.$changed | 1);
        ShutterButton2.drawTabSection(this.$selectedIndex, this.$tabs, this.$enabled, this.$onTabChange, this.$modifier, (v0.n_2) composer, flags);
        return x_2.a;
    }
}
