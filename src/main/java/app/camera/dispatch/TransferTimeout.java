package app.camera.dispatch;

import java.util.concurrent.TimeUnit;

public abstract class TransferTimeout {
    public static final long timeout;

    static {
        // Three seconds in milliseconds, computed once at class init and read by
        // TransferSuccessful.INSTANCE.
        timeout = TimeUnit.SECONDS.toMillis(3);
    }
}
