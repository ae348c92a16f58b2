/*
 * Supplies a fixed two-entry list of gallery bottom actions, SHARE then DELETE. A new list and new
 * action objects are built on each getActions call.
 */
package app.gallery6;

import app.gallery.GalleryAction;

import app.gallery.GalleryBottomActionTag;

import app.gallery4.GalleryDataSource;

import app.collections2.o_2;

import java.util.List;

public final class ShareDeleteItems implements GalleryDataSource {
    @Override // app.gallery4.GalleryDataSource
    public final List getActions() {
        // The two entries differ in their first two integers, their tag and the first boolean,
        // which is true for SHARE and false for DELETE; the remaining booleans and the trailing
        // null match.
        return o_2.h(
                new GalleryAction[] {
                    new GalleryAction(
                            2131231251,
                            2132017976,
                            GalleryBottomActionTag.SHARE,
                            true,
                            true,
                            false,
                            null),
                    new GalleryAction(
                            2131231035,
                            2132017936,
                            GalleryBottomActionTag.DELETE,
                            false,
                            true,
                            false,
                            null)
                });
    }
}
