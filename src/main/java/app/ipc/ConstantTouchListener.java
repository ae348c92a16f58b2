/*
 * Touch listener whose answer depends only on kind. Kind 1 returns false and leaves the touch
 * unconsumed; kind 0 and any other kind return true and consume every event without reading it.
 */
package app.ipc;

import android.view.MotionEvent;
import android.view.View;

public final class ConstantTouchListener implements View.OnTouchListener {
    public final int kind;

    public ConstantTouchListener(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return true;
        }
    }
}
