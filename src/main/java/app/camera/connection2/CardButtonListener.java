package app.camera.connection2;

import android.view.View;

import com.evrerex.oneleicaapp.connection.recentconnections.CameraConnectionCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One listener class serves three buttons: index 0 is firmware update, 1 is more options, and any
 * other value is recovery information.
 */
public final class CardButtonListener implements View.OnClickListener {
    public final int index;
    public final CameraConnectionCardView cardView;

    public CardButtonListener(CameraConnectionCardView cardView, int index) {
        this.index = index;
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        Function0<Unit> function0;
        switch (this.index) {
            case 0:
                // Listeners are read at click time, so later assignments take effect. A null
                // listener makes the click a no-op.
                function0 = this.cardView.firmwareUpdateClickListener;
                if (function0 != null) {
                    function0.invoke();
                }
                break;
            case 1:
                function0 = this.cardView.moreOptionsClickListener;
                if (function0 != null) {
                    function0.invoke();
                }
                break;
            default:
                function0 = this.cardView.recoveryInformationClickListener;
                if (function0 != null) {
                    function0.invoke();
                }
        }
    }
}
