/*
 * Coroutine step that installs the zoom overlay's Compose content on the binding's
 * zoomComposeView. create() builds a fresh instance with the same binding and activity and the
 * given continuation. invoke() calls create and then invokeSuspend directly, and it always returns
 * de.x_2.a. invokeSuspend sets a variant-1 LiveViewContent, wrapped in a D0.d_2, as the view's
 * content.
 */
package app.liveview;

import androidx.compose.ui.platform.ComposeView;

import com.evrerex.oneleicaapp.liveview.LiveViewActivity;

import Ob.LiveViewBinding;

public final class LiveViewContentSetup extends ke.i_2 implements se.n_2
{
    public final LiveViewBinding overlay;
    public final LiveViewActivity activity;

    public LiveViewContentSetup(final LiveViewBinding overlay, final LiveViewActivity activity, final ie.c_2 continuation) {
        super(2, continuation);
        this.overlay = overlay;
        this.activity = activity;
    }

    @Override
    public final ie.c_2 create(final Object o, final ie.c_2 continuation) {
        return new LiveViewContentSetup(this.overlay, this.activity, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final LiveViewContentSetup setup = (LiveViewContentSetup)create(o, (ie.c_2)o2);
        final de.x_2 unit = de.x_2.a;
        setup.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // T6.w0_2.e is applied to the incoming result before any view work.
        T6.w0_2.e(o);
        final LiveViewBinding overlay = this.overlay;
        final ComposeView composeView = overlay.zoomComposeView;
        // A null zoomComposeView is skipped, so nothing is installed and the step still returns
        // de.x_2.a.
        if (composeView != null) {
            final LiveViewContent content = new LiveViewContent(this.activity, overlay, 1);
            composeView.setContent(new D0.d_2(content, true, -2092909011));
        }
        return de.x_2.a;
    }
}
