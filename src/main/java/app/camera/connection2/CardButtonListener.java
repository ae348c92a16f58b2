/*
 * Click listener shared by the three buttons of a CameraConnectionCardView; the index picks which
 * of the card's callback fields runs.
 */
package app.camera.connection2;

import android.view.View;

import com.evrerex.oneleicaapp.connection.recentconnections.CameraConnectionCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardButtonListener implements View.OnClickListener {
    public final int index;
    public final CameraConnectionCardView cardView;

    public CardButtonListener(CameraConnectionCardView cardView, int index) {
        this.index = index;
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        // Listeners are read from the card at click time, so callbacks assigned after this
        // listener is created still fire; a null one makes the click do nothing.
        Function0<Unit> listener;
        switch (this.index) {
            case 0:
                listener = this.cardView.firmwareUpdateClickListener;
                if (listener != null) {
                    listener.invoke();
                }
                break;
            case 1:
                listener = this.cardView.moreOptionsClickListener;
                if (listener != null) {
                    listener.invoke();
                }
                break;
            // Any index other than 0 or 1 maps to the recovery callback.
            default:
                listener = this.cardView.recoveryInformationClickListener;
                if (listener != null) {
                    listener.invoke();
                }
        }
    }
}
