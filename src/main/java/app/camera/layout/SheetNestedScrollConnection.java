/*
 * Couples a sheet to the list inside it during nested scrolling. Before each scroll, the sheet
 * records whether the list sits at its top and moves its offset by the scroll's y delta. After a
 * fling with positive y velocity, a CameraSlideCoroutine is launched on the given scope with the
 * sheet, velocity and list.
 */
package app.camera.layout;

import nestedscroll.ScrollConnection;

import coroutines.CoroutineDispatchers;

import continuation.Continuation;

import geometry.Offsets;

import lazylist.ListState;

import runtime.IntState;

import scopes.ContextScope;

import sheet.SheetState;

import velocity.Velocities;

import app.util2.OffsetFactory;

public final class SheetNestedScrollConnection implements ScrollConnection {
    public final SheetState sheetState;
    public final ListState scrollState;
    public final ContextScope scope;

    public SheetNestedScrollConnection(SheetState sheetState, ListState scrollState, ContextScope scope) {
        this.sheetState = sheetState;
        this.scrollState = scrollState;
        this.scope = scope;
    }

    @Override
    public final long onPreScroll(int i, long j) {
        ListState listState = this.scrollState;

        // The list is at its very top when both the first index and its offset are zero
        boolean atTop = ((IntState) listState.scrollPosition.index).getIntValue() == 0 && ((IntState) listState.scrollPosition.scrollOffset).getIntValue() == 0;
        SheetState state = this.sheetState;

        state.scrolledToTop = atTop;

        // Subtracts the y delta from the current offset; for example, offset 100 with a delta of
        // 20 requests 80.
        state.setOffset(state.offsetState.getFloatValue() - Offsets.getY(j));

        // Reports only vertical consumption, using whatever setOffset left in lastConsumed; the x
        // part is always 0, so horizontal scrolling passes through untouched.
        return OffsetFactory.create(0.0f, state.lastConsumed);
    }

    @Override
    public final Object onPostFling(long j, long j2, Continuation continuation) {
        // Flings with zero or negative y velocity leave the sheet alone.
        if (Velocities.getY(j2) > 0.0f) {
            ContextScope scope = this.scope;
            SheetState state = this.sheetState;
            ListState listState = this.scrollState;

            CoroutineDispatchers.launch(scope, null, null, new CameraSlideCoroutine(state, j2, listState, scope, null), 3);
        }

        return ScrollConnection.super.onPostFling(j, j2, continuation);
    }
}
