/*
 * Continuation frame for the installer's install routine. On resume it stores the result and
 * re-enters install with itself. A suspension marker passes through unchanged, while any other
 * value is wrapped in de.k before returning.
 */
package firmware2;

public final class SuspendingCall extends ke.c_2 {
    public Object result;
    public int state;
    public final FirmwareInstaller installer;

    public SuspendingCall(FirmwareInstaller firmwareInstaller, ke.c_2 continuationBase) {
        super(continuationBase);
        this.installer = firmwareInstaller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspending call
        this.state |= Integer.MIN_VALUE;
        Object install = this.installer.install(this);
        return install == je.a_2.COROUTINE_SUSPENDED ? install : new de.k(install);
    }
}
