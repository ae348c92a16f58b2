/*
 * Orders CameraSetting objects by the ordinal of their value enums. Passing any other type throws
 * ClassCastException.
 */
package app.camera.settings3;

import app.util2.ComparisonHelper;

import java.util.Comparator;

public final class OrdinalComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonHelper.compare(((CameraSetting) a).value.ordinal(), ((CameraSetting) b).value.ordinal());
    }
}
