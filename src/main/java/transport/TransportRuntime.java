/*
 * Holds the transport runtime, which bundles the two clocks, the event scheduler and the uploader.
 * A process-wide component is created once by initialize, and getInstance reads the runtime back
 * from it, so initialize must run first. createFactory builds transport factories whose context
 * carries the backend's name and extras.
 */
package transport;

import android.content.Context;

import backends.Destination;

import builders.MultiBuilder;

import events.Encoding;

import inject.ComponentBuilder;

import jobs.JobRunnable;

import scheduling.EventScheduler;

import time.Clock;

import work.Uploader;
import work.WorkInitializer;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class TransportRuntime {

  public static volatile TransportComponent instance;

  public final Clock wallClock;
  public final Clock uptimeClock;
  public final EventScheduler eventStore;
  public final Uploader configuration;

  public TransportRuntime(
      Clock uptimeClock,
      Clock wallClock,
      EventScheduler eventStore,
      Uploader configuration,
      WorkInitializer workInitializer) {
    this.uptimeClock = uptimeClock;
    this.wallClock = wallClock;
    this.eventStore = eventStore;
    this.configuration = configuration;

    JobRunnable initializeJob = new JobRunnable(26, workInitializer);
    // Each new runtime queues one initialize job on the initializer's own executor.
    workInitializer.executor.execute(initializeJob);
  }

  /** Returns the runtime of the initialized component. */
  public static TransportRuntime getInstance() {
    TransportComponent localRef = instance;
    if (localRef == null) {
      // Calling getInstance before initialize throws IllegalStateException.
      throw new IllegalStateException("Not initialized!");
    }
    return (TransportRuntime) localRef.runtimeProvider.get();
  }

  /**
   * Initializes the transport runtime once.
   *
   * @param applicationContext Context used to build the runtime component.
   */
  public static void initialize(Context applicationContext) {
    // The volatile field lets later calls skip the lock, and the second check inside the lock
    // stops two racing threads from each building a component.
    if (instance == null) {
      synchronized (TransportRuntime.class) {
        if (instance == null) {
          ComponentBuilder runtimeBuilder = new ComponentBuilder();
          // A null context throws here, before instance is assigned, so a later call can still
          // initialize.
          Objects.requireNonNull(applicationContext);
          runtimeBuilder.context = applicationContext;
          instance = runtimeBuilder.build();
        }
      }
    }
  }

  /** Creates a factory whose transports send to the given backend. */
  public final TransportFactory createFactory(Destination backend) {
    Set<Encoding> encodings;
    if (backend != null) {
      // A given backend gets a read-only view of its supported encodings.
      encodings = Collections.unmodifiableSet(Destination.SUPPORTED_ENCODINGS);
    } else {
      // Only supported encoding when no backend is given
      encodings = Collections.singleton(new Encoding("proto"));
    }
    MultiBuilder jobInfoBuilder = TransportContext.builder();
    String name = backend != null ? backend.name : null;
    // The context's backend name is the same fixed string whatever backend is given.
    jobInfoBuilder.backendName = "cct";

    String extraData = backend != null ? backend.extras : null;
    // Bytes are null only when name and extras are both null. Otherwise the text is 1, $, the
    // name, a backslash, then the extras; for example, name x with null extras gives 1$x\, and a
    // null name is written as null.
    byte[] bytes =
        (name == null && extraData == null)
            ? null
            : ("1" + '$' + name + '\\' + (extraData == null ? "" : extraData))
            .getBytes(Charset.forName("UTF-8"));

    jobInfoBuilder.extras = bytes;

    TransportContext context = jobInfoBuilder.build();
    return new TransportFactory(
            encodings, context, this);
  }
}
