/*
 * Returns the given supported-settings list unchanged, typed as an Iterable, so observeSettings
 * can emit the setting types one at a time.
 */
package com.evrerex.oneleicaapp.camera;

import java.util.List;

import pm.l_2;

import qm.i_2;
import qm.j_2;

public final class ListAsIterable extends j_2 implements l_2 {

    public static final ListAsIterable INSTANCE = new ListAsIterable();

    public ListAsIterable() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        List p1 = (List) o;
        i_2.f(p1, "it");
        return (Iterable) p1;
    }
}
