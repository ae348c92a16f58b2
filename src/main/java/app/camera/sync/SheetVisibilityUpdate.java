/*
 * Applies a PlayerState to one media item. The overlay is shown unless playbackState is a
 * NoOverlayState, and when the overlay is shown, an expanded sheet in the adapter is collapsed.
 * invoke builds a new instance through create from the same three references, runs invokeSuspend
 * on it once and returns x_2.a. invokeSuspend never returns early.
 */
package app.camera.sync;

import Pf.z_2;

import T6.w0_2;

import app.camera.dispatch.ActionLambda;

import app.player.NoOverlayState;
import app.player.PlayerState;

import bindings.MediaContentBinding;

import de.x_2;

public final class SheetVisibilityUpdate extends ke.i_2 implements se.n_2 {
    public final MediaContentViewHolder viewHolder;
    public final PlayerState state;
    public final MediaContentAdapter sheet;

    public SheetVisibilityUpdate(MediaContentViewHolder mediaContentViewHolder, PlayerState playerState, MediaContentAdapter mediaContentAdapter, ie.c_2 completion) {
        super(2, completion);
        this.viewHolder = mediaContentViewHolder;
        this.state = playerState;
        this.sheet = mediaContentAdapter;
    }

    @Override
    public final ie.c_2 create(Object obj, ie.c_2 completion) {
        return new SheetVisibilityUpdate(this.viewHolder, this.state, this.sheet, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ie.c_2 completion = (ie.c_2) obj2;
        SheetVisibilityUpdate updateJob = (SheetVisibilityUpdate) create((z_2) obj, completion);
        x_2 unit = x_2.a;
        updateJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        je.a_2 coroutineSuspended = je.a_2.COROUTINE_SUSPENDED;
        w0_2.e(obj);
        MediaContentBinding binding = this.viewHolder.binding;
        boolean z = this.state.playbackState instanceof NoOverlayState;
        // 0 and 8 are View.VISIBLE and View.GONE, and z ^ true is !z, so a NoOverlayState gives
        // GONE and the overlay takes no layout space.
        binding.overlay.setVisibility(z ^ true ? 0 : 8);
        if (!z) {
            MediaContentAdapter adapter = this.sheet;
            // an expanded sheet is collapsed, notifying the listener first
            if (adapter.expandState == SheetState.EXPANDED) {
                ActionLambda callback = adapter.photoRepositoryHelper;
                if (callback != null) {
                    // The listener receives the old value EXPANDED and the target COLLAPSED. With
                    // no listener set, expandState still changes.
                    callback.invoke(adapter.expandState, SheetState.COLLAPSED);
                }
                adapter.expandState = SheetState.COLLAPSED;
            }
        }
        return x_2.a;
    }
}
