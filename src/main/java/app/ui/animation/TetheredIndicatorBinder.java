/*
 * Takes a TetherState delivered through the listener callback and uses it to reconfigure and
 * restart the controller owned by the held indicator.
 */
package app.ui.animation;

import K4.TetherController;
import K4.TetherState;
import K4.TetherStateListener;

import com.evrerex.oneleicaapp.resources.gallery.TetheredIndicator;

/** Sets the loaded state on the indicator's icon and plays it in an endless loop. */
public final class TetheredIndicatorBinder implements TetherStateListener {
    public final TetheredIndicator indicator;

    public TetheredIndicatorBinder(TetheredIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onResult(Object result) {
        // A result of any other type throws ClassCastException before the indicator is touched.
        TetherState state = (TetherState) result;
        TetheredIndicator indicator = this.indicator;
        TetherController controller = indicator.tetherController;
        // The state and the repeat count are applied before setIcon and play, so the controller is
        // fully configured by the time the indicator receives it.
        controller.setState(state);
        controller.animator.setRepeatCount(-1);
        indicator.setIcon(controller);
        controller.play();
    }
}
