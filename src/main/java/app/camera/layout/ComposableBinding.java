/*
 * Holds the arguments of CameraSettingsScreens.CameraSettingsScaffold so the composer can
 * re-invoke it as a two-argument function during recomposition.
 */
package app.camera.layout;

import collections.AlbumList;

import core.Unit;

import functions.Function0;
import functions.Function2;

import runtime.Composer;
import runtime.ComposerSetters;

import ui.Modifier2;

public final class ComposableBinding implements Function2 {
    public final AlbumList albums;
    public final float width;
    public final Function0 onAction;
    public final Modifier2 modifier;
    public final int changed;

    public ComposableBinding(AlbumList albumList, float f, Function0 function0, Modifier2 modifier2, int i) {
        this.albums = albumList;
        this.width = f;
        this.onAction = function0;
        this.modifier = modifier2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composer, Object obj) {
        Composer composer2 = (Composer) composer;
        ((Integer) obj).getClass();
        // The Integer argument is only checked; the forwarded flags are the stored changed value
        // with its lowest bit set, passed through updateChangedFlags.
        CameraSettingsScreens.CameraSettingsScaffold(this.albums, this.width, this.onAction, this.modifier, composer2, ComposerSetters.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
