/*
 * Shared predicate that answers true only for CameraSettingCategory instances, and false for null
 * or anything else.
 */
package app.camera.settings2;

import functions.Function1;

public final class HeaderTypePredicate implements Function1 {

    public static final HeaderTypePredicate INSTANCE = new HeaderTypePredicate();

    @Override
    public final Object invoke(Object obj) {
        return obj instanceof CameraSettingCategory;
    }
}
