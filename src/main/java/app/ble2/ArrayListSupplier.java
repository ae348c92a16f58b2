/*
 * Supplies a new ArrayList on each get call, presized to the capacity fixed at construction.
 */
package app.ble2;

import app.functions.Supplier;

import java.util.ArrayList;

public final class ArrayListSupplier implements Supplier
{
    public final int initialCapacity;

    public ArrayListSupplier(final int initialCapacity)
    {
        this.initialCapacity = initialCapacity;
    }

    @Override
    public Object get()
    {
        return new ArrayList<>(initialCapacity);
    }
}
