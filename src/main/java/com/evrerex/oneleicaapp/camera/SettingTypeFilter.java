/*
 * A predicate on setting types used by observeSettings. An empty filter list accepts every type;
 * otherwise only the listed types pass.
 */
package com.evrerex.oneleicaapp.camera;

import java.util.List;

import net.grandcentrix.libleica.SettingType;

import pm.l_2;

import qm.i_2;
import qm.j_2;

public final class SettingTypeFilter extends j_2 implements l_2 {
    public final List<SettingType> filter;

    @Override
    public final Object invoke(Object o) {
        SettingType type = (SettingType) o;
        i_2.f(type, "it");
        boolean z;
        if (this.filter.isEmpty()) {
            z = true;
        } else {
            z = this.filter.contains(type);
        }
        return z;
    }

    public SettingTypeFilter(List<? extends SettingType> list) {
        super(1);
        // Stores the caller's list itself, not a copy, so later changes to that list change what
        // passes.
        this.filter = (List<SettingType>) list;
    }

}
