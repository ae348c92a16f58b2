/*
 * Builds, at class load, one encoder configuration for the transport metric types. Seven classes
 * each map to their encoder singleton, and the proto default encoder is passed alongside them.
 */
package transport;

import builders.MultiBuilder;

import encoders.ObjectEncoder;

import metrics.ClientMetrics;
import metrics.GlobalMetrics;
import metrics.LogEventDropped;
import metrics.LogSourceMetrics;
import metrics.StorageMetrics;
import metrics.TimeWindow;

import protoencoding.ProtoEncoders;

import java.util.HashMap;

/** Encoder configuration for the transport metric types. */
public abstract class TransportRegistry {
  public static final MultiBuilder config;

  static {
    HashMap encoderMap = new HashMap<>();

    HashMap specialCaseConfig = new HashMap<>();

    ObjectEncoder protoWireEncoder = ProtoEncoders.DEFAULT_ENCODER;
    // Each put is followed by a remove of the same class from specialCaseConfig, so no class ends
    // up in both maps.
    encoderMap.put(TransportRegistry.class, RegistryEncoder.INSTANCE);
    specialCaseConfig.remove(TransportRegistry.class);
    encoderMap.put(ClientMetrics.class, ClientMetricsEncoder.INSTANCE);
    specialCaseConfig.remove(ClientMetrics.class);
    encoderMap.put(TimeWindow.class, TimeWindowEncoder.INSTANCE);
    specialCaseConfig.remove(TimeWindow.class);
    encoderMap.put(LogSourceMetrics.class, LogSourceMetricsEncoder.INSTANCE);
    specialCaseConfig.remove(LogSourceMetrics.class);
    encoderMap.put(LogEventDropped.class, LogEventDroppedEncoder.INSTANCE);
    specialCaseConfig.remove(LogEventDropped.class);
    encoderMap.put(GlobalMetrics.class, GlobalMetricsEncoder.INSTANCE);
    specialCaseConfig.remove(GlobalMetrics.class);
    encoderMap.put(StorageMetrics.class, StorageMetricsEncoder.INSTANCE);
    specialCaseConfig.remove(StorageMetrics.class);

    // MultiBuilder receives new HashMap copies of both maps, so its maps are separate objects from
    // the locals.
    config =
        new MultiBuilder(16, new HashMap(encoderMap), new HashMap(specialCaseConfig), protoWireEncoder, false);
  }
}
