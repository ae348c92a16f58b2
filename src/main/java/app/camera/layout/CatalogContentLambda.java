/*
 * Binds the arguments of LooksScreenKt.LooksContent so the composer can call it again as a
 * two-argument function whenever that content has to recompose. All fields are set once in the
 * constructor and passed through unchanged on each call.
 */
package app.camera.layout;

import collections.AlbumList;
import collections.LooksCollection;

import ui.Modifier2;

import layout.Padding;

import lazylist.ListState;

import functions.Function1;
import functions.Function2;

import runtime.Composer;
import runtime.ComposerSetters;

import core.Unit;

public final class CatalogContentLambda implements Function2 {
    public final AlbumList albums;
    public final LooksCollection looks;
    public final Modifier2 modifier;
    public final ListState listState;
    public final Padding padding;
    public final Function1 onClick;
    public final int changed;

    public CatalogContentLambda(AlbumList albums, LooksCollection looks, Modifier2 modifier, ListState listState, Padding padding, Function1 function1, int i) {
        this.albums = albums;
        this.looks = looks;
        this.modifier = modifier;
        this.listState = listState;
        this.padding = padding;
        this.onClick = function1;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composer, Object obj) {
        Composer composer2 = (Composer) composer;
        ((Integer) obj).getClass();
        // The Integer argument is only checked above and its value is otherwise ignored; the flags
        // passed on are the stored changed value with its lowest bit set, run through
        // updateChangedFlags.
        LooksScreenKt.LooksContent(
                this.albums,
                this.looks,
                this.modifier,
                this.listState,
                this.padding,
                this.onClick,
                composer2,
                ComposerSetters.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
