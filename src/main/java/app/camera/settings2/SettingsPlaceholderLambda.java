/*
 * Composable body that shows one string resource as a text label.
 */
package app.camera.settings2;

import app.util2.StringResources;

import core.Unit;

import functions.Definition;

import material.TextLabel;

import runtime.Composer;

public final class SettingsPlaceholderLambda implements Definition {

    public final int resId;

    public SettingsPlaceholderLambda(int i) {
        this.resId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the argument's low two bits are 2 and the composer is skipping, it skips to the
        // group end; otherwise it resolves the string through the composer and renders it.
        if ((((Number) obj2).intValue() & 3) == 2) {
            if (composer.isSkipping()) {
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
         }    TextLabel.render(StringResources.getString(resId, composer), null, 0, 0, null, 0, null, 0, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        return Unit.INSTANCE;
    }
}
