/*
 * Abstract property channel: handlers are subscribed and unsubscribed for change notifications.
 * Reads return an Outcome of raw bytes or a PTPBLEError, while set reports its result as a
 * PTPBLEError directly.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.Outcome;

public abstract class PTPBLEPropertyChannel {
    public abstract void subscribe(PTPBLEPropertyChangedHandler propertyChangedHandler);

    public abstract void unsubscribe(PTPBLEPropertyChangedHandler propertyChangedHandler);

    public abstract Outcome<byte[],PTPBLEError> getSupportedProperties();

    public abstract Outcome<byte[],PTPBLEError> getDescription(short propertycode);

    public abstract Outcome<byte[],PTPBLEError> getValue(short propertycode);

    public abstract PTPBLEError set(short propertycode, byte[] set);
}
