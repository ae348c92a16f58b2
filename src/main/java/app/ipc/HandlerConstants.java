package app.ipc;

import app.animation.Interpolators;
import app.callback.HandlerCallback;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class HandlerConstants {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
        // Reading the field makes sure the interpolator holder is initialized
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        // This main-looper handler is built once, when this class is first initialized.
        new Handler(Looper.getMainLooper(), new HandlerCallback(1));
    }
}
