/*
 * Returns the same stored value from call, get and apply, so one object can serve as a Callable,
 * Supplier or Function; apply ignores its argument.
 */
package app.ble2;

import app.functions.Function;
import app.functions.Supplier;

import java.util.concurrent.Callable;

public final class ConstantCallable implements Callable, Supplier, Function
{
    public final Object value;

    public ConstantCallable(final Object value)
    {
        this.value = value;
    }

    @Override
    public Object call()
    {
        return value;
    }

    @Override
    public Object get()
    {
        return value;
    }

    @Override
    public Object apply(final Object it)
    {
        return value;
    }
}
