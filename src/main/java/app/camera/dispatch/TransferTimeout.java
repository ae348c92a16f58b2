package app.camera.dispatch;

import app.util2.LocalResources;

public abstract class TransferTimeout {
    public static final long timeout;

    static {
        int durationField = If.a_2.g;
        // Three seconds, computed once at class init and read by TransferSuccessful.INSTANCE.
        timeout = LocalResources.duration(3, If.c_2.SECONDS);
    }
}
