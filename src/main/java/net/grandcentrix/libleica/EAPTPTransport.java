/*
 * Abstract transport with open, close and connected state that moves bytes through ByteBuffers,
 * each transfer taking and returning an int.
 */
package net.grandcentrix.libleica;

import java.nio.ByteBuffer;

public abstract class EAPTPTransport {
    public abstract void close();

    public abstract boolean isConnected();

    public abstract boolean open();

    public abstract int receive(ByteBuffer byteBuffer, int i);

    public abstract int send(ByteBuffer byteBuffer, int i);
}
