/*
 * Sends an event by turning it into a TransportEvent and queuing it on the runtime's event store
 * executor. Backend name, encoding and transformer are fixed per instance. Priority, payload and
 * product id come from each event, and both timestamps come from the runtime's clocks at send
 * time.
 */
package transport;

import events.Encoding;
import events.Event;
import events.ProductData;
import events.ScheduleCallback;
import events.Transformer;
import events.Transport;

import scheduling.DefaultScheduler;

import tasks.TaskRunnable;

import java.util.HashMap;

/**
 * Transport that encodes events with its transformer and hands them to the event scheduler of the
 * runtime.
 */
public final class EncodedTransport implements Transport {

  public final TransportContext context;
  public final String backendName;
  public final Encoding encoding;
  public final Transformer transformer;
  public final TransportRuntime runtime;

  public EncodedTransport(
      TransportContext context,
      String backendName,
      Encoding encoding,
      Transformer transformer,
      TransportRuntime runtime) {
    this.context = context;
    this.backendName = backendName;
    this.encoding = encoding;
    this.transformer = transformer;
    this.runtime = runtime;
  }

  @Override
  public final void send(Event qe, ScheduleCallback nargs) {
    TransportContext context_ = this.context;
    String backendName = this.backendName;
    Transformer transformer = this.transformer;
    // A null transformer is accepted by the constructor and fails only here, on the first send.
    if (transformer == null) {
      throw new NullPointerException("Null transformer");
    } else {
      Encoding encoding = this.encoding;
      TransportRuntime runtime = this.runtime;
      // The event's priority is applied through withPriority, and that result, not the stored
      // context, is scheduled.
      TransportContext context = context_.withPriority(qe.priority);
      EventBuilder eventBuilder = new EventBuilder();
      eventBuilder.metadata = new HashMap<>();
      eventBuilder.uptimeMillis = runtime.uptimeClock.getTime();
      eventBuilder.wallMillis = runtime.wallClock.getTime();
      eventBuilder.backendName = backendName;
      // The transformer's output must be a byte[]; anything else throws ClassCastException before
      // the event is built.
      eventBuilder.payload =
          new EncodedPayload(encoding, (byte[]) transformer.transform(qe.payload));
      eventBuilder.code = null;
      ProductData productData = qe.productData;
      // Without product data the product id stays unset.
      if (productData != null) {
        eventBuilder.productId = productData.productId;
      }
      TransportEvent event = eventBuilder.build();
      // The runtime's store must be a DefaultScheduler. The job is handed to its executor rather
      // than run here.
      DefaultScheduler eventStore = (DefaultScheduler) runtime.eventStore;
      TaskRunnable jobWrapper = new TaskRunnable(eventStore, context, nargs, event, 4);
      eventStore.executor.execute(jobWrapper);
    }
  }
}
