/*
 * Gives a javax.inject Provider's value through the Callable interface, so an executor or any
 * other Callable consumer can fetch it.
 */
package app.concurrency;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {

    public final int kind;
    public final ServiceHolder holder;

    public ResultCallable(ServiceHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object call() {
        // Both branches call holder.service.get(), so kind does not change the result.
        switch (kind) {
            case 0:
                Object conn = holder.service.get();
                return conn;
            default:
                Object result = holder.service.get();
                return result;
        }
    }
}
