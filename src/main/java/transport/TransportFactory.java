package transport;

import events.Encoding;
import events.EventTransportFactory;
import events.Transformer;

import java.util.Set;

/**
 * Factory implementation that knows how to create {@link EncodedTransport} instances.
 *
 * <p>The creation is made according to an encoding and each encoding is associated with a {@link
 * Transformer} which converts the event payload to a byte array that will be sent by the
 * transport.
 */
public final class TransportFactory implements EventTransportFactory {
  /**
   * Held as given and checked on every createTransport call.
   */
  public final Set<Encoding> supportedEncodings;
  public final TransportContext context;
  public final TransportRuntime runtime;

  /**
   * References are stored without copying or null checks.
   */
  public TransportFactory(
      Set<Encoding> supportedEncodings,
      TransportContext context,
      TransportRuntime runtime) {
    this.supportedEncodings = supportedEncodings;
    this.context = context;
    this.runtime = runtime;
  }

  /**
   * Creates an {@link EncodedTransport} to send events to the backend with the given encoding.
   *
   * @param backendName Name of the backend the {@code EncodedTransport} will send the events to.
   * @param encoding The type of encoding supported by the returned {@code EncodedTransport}.
   * @param transformer Object which does the conversion from the event payload to a byte array.
   * @return An {@link EncodedTransport} that uses {@code transformer} to encode the events.
   * @throws IllegalArgumentException if this factory does not support {@code encoding}.
   */
  @Override
  public final EncodedTransport createTransport(
      String backendName,
      Encoding encoding,
      Transformer transformer) {
    // Only encodings in the set get a transport. Any other encoding throws, and the message lists
    // the set so the caller can see which encodings would have worked.
    if (supportedEncodings.contains(encoding)) {
      return new EncodedTransport(this.context, backendName, encoding, transformer, this.runtime);
    }
    throw new IllegalArgumentException(
        String.format(
            "%s is not supported byt this factory. Supported encodings are: %s.",
            encoding, supportedEncodings));
  }
}
