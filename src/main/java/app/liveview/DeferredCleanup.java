/*
 * Implements c() as one teardown step on the stored target. The variant given at construction
 * decides both the type the target is cast to and the action taken. The cast happens on every
 * call, so a variant paired with an object of another type fails with ClassCastException.
 */
package app.liveview;

import android.view.View;

import androidx.lifecycle.Z_2;

import app.core.a0_2;

import com.evrerex.oneleicaapp.liveview.LiveViewActivity;

import g1.l0_2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DeferredCleanup implements v0.B_2
{
    public final int variant;
    public final Object target;

    public DeferredCleanup(final int variant, final Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void c() {
        switch (this.variant) {
            // Variant 0 reaches the LiveViewPresenter through the activity's presenterHolder and
            // clears its overlay content.
            case 0:
                ((LiveViewPresenter)((LiveViewActivity)this.target).presenterHolder.presenter).clearOverlayContent();
                return;
            case 1: {
                final F1.x_2 dialog = (F1.x_2)this.target;
                dialog.dismiss();
                dialog.j.c();
                return;
            }
            // The popup's own c() and Z_2.l run before removeViewImmediate takes it out of q.
            case 2: {
                final F1.A_2 popup = (F1.A_2)this.target;
                popup.c();
                Z_2.l(popup, null);
                popup.q.removeViewImmediate(popup);
                return;
            }
            case 3:
                ((a0_2)this.target).i();
                return;
            case 4:
                ((View)this.target).setKeepScreenOn(false);
                return;
            // The list is a CopyOnWriteArrayList, so the loop walks a snapshot; cancel() calls
            // that add or remove items do not disturb it.
            case 5:
                for (final d.b_2 cancellable : (CopyOnWriteArrayList<d.b_2>)((e.b_2)this.target).b) {
                    cancellable.cancel();
                }
                return;
            case 6:
                ((l0_2)this.target).a.invoke();
                return;
            case 7:
                ((se.k)this.target).invoke(Boolean.FALSE);
                return;
            case 8:
                ((j0.t_2)this.target).d = null;
                return;
            case 9:
                ((j0.D_2)this.target).c = null;
                return;
            case 10: {
                final j0.z_2 nodes = (j0.z_2)this.target;
                // The count is read once before the loop, so b() runs exactly that many times even
                // if d.j() changes meanwhile.
                final int count = nodes.d.j();
                for (int i = 0; i < count; i++) {
                    nodes.b();
                }
                return;
            }
            default:
                ((s0.K_2)this.target).k();
                return;
        }
    }
}
