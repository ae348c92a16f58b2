package net.grandcentrix.libleica;

import java.nio.ByteBuffer;

/**
 * StreamListener.  An abstract class implemented by clients for which
 * the onStreamData method is the main work unit.
 *
 */
public abstract class StreamListener {
    /*
     * Listener method for a stream of images.
     *
     * @param stream The stream.
     * @param streamMetadata Metadata relevant to the stream.
     */
    public abstract void onStreamData(ByteBuffer stream, StreamMetadata streamMetadata);
}
