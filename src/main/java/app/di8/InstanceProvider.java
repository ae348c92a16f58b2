/*
 * Provider and Factory whose get always returns the object given at construction.
 */
package app.di8;

import s4.Factory;

public final class InstanceProvider implements Provider, Factory {
    public final Object value;

    public InstanceProvider(Object value) {
        this.value = value;
    }

    @Override
    public final Object get() {
        return this.value;
    }
}
