package app.tracking

import analytics4.AnalyticsEvent
import java.util.UUID
import kotlin.time.ComparableTimeMark
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/**
 * Class for tracking processes.
 *
 * Starting the process ([start]) sets a start time mark and creates the start event.
 * Finishing it sets a stop time mark and creates an event for a successful ([succeed])
 * or failed ([failWithError]) process, carrying the duration in seconds.
 *
 * If the process was not started, or was already stopped, a tracking failure event is created instead.
 */
class ProcessTracker {
    /**
     * Each field holds a tracking value when built by the String constructors and a
     * deserialization value when built by the nine-argument constructor; the casts in every method
     * assume the matching constructor was used.
     */
    @JvmField
    var failedEventNameOrContainerSource: Any? = null

    @JvmField
    var startEventNameOrComponents: Any? = null

    @JvmField
    var successEventNameOrNameResolver: Any? = null

    @JvmField
    var failureEventNameOrContainingDeclaration: Any? = null

    @JvmField
    var clockOrTypeTable: Any? = null

    @JvmField
    var processIdOrTypeDeserializer: Any? = null

    @JvmField
    var lockOrMemberDeserializer: Any? = null

    @JvmField
    var startMarkOrVersionRequirementTable: Any? = null

    @JvmField
    var stopMarkOrMetadataVersion: Any? = null

    constructor(
        failedEventName: String,
        startEventName: String,
        successEventName: String,
        failureEventName: String,
        clock: TimeSource.WithComparableMarks,
    ) {
        failedEventNameOrContainerSource = failedEventName
        startEventNameOrComponents = startEventName
        successEventNameOrNameResolver = successEventName
        failureEventNameOrContainingDeclaration = failureEventName
        clockOrTypeTable = clock
        // A fresh random UUID links the start event to its finish or failure event through
        // "processUUID".
        processIdOrTypeDeserializer = UUID.randomUUID()
        // start and finish lock on this object, so the no-argument constructor leaves them
        // unusable.
        lockOrMemberDeserializer = Any()
    }

    /**
     * For "Upload" the events are "Upload started", "Upload succeeded" and "Upload failed"; the
     * monotonic clock keeps durations free of wall-clock changes.
     */
    constructor(failedEventName: String) : this(
        failedEventName = failedEventName,
        startEventName = "$failedEventName started",
        successEventName = "$failedEventName succeeded",
        failureEventName = "$failedEventName failed",
        clock = TimeSource.Monotonic
    )

    constructor()

    fun start(additionalProperties: Map<String, Any>): AnalyticsEvent = synchronized(lockOrMemberDeserializer!!) {
        // A second start returns a failure event and keeps the first mark, so the duration still
        // counts from the first start.
        if (isStarted) return trackingFailureEvent("Process is already started.")
        startMarkOrVersionRequirementTable = (clockOrTypeTable as TimeSource.WithComparableMarks).markNow()
        // additionalProperties come last, so a "processUUID" key in them replaces the generated
        // one.
        AnalyticsEvent(
            startEventNameOrComponents as String,
            mapOf("processUUID" to (processIdOrTypeDeserializer as UUID).toString()) + additionalProperties
        )
    }

    val isStopped get() = stopMarkOrMetadataVersion != null

    val isStarted get() = startMarkOrVersionRequirementTable != null

    fun succeed(additionalProperties: Map<String, Any?>): AnalyticsEvent =
        finish(successEventNameOrNameResolver as String, additionalProperties)

    /**
     * Marks process as unsuccessful finished [finish]
     *
     * If error message was not provided, tracker take it from [exception].
     * If exception message is null and there is not message in the payload,
     * tracker puts "No error message" message instead.
     */
    fun failWithError(
        exception: Throwable?,
        additionalProperties: Map<String, Any>,
    ): AnalyticsEvent {
        // A non-empty "error" property wins, then a non-empty exception message, then the
        // fallback; empty strings count as missing.
        val error = (additionalProperties["error"] as? String)
            ?.takeIf { it.isNotEmpty() } ?: exception?.message?.takeIf { it.isNotEmpty() }
        ?: "No error message"
        // "exception" is null when no exception is given.
        return finish(
            failureEventNameOrContainingDeclaration as String, mapOf(
                "exception" to exception?.javaClass?.simpleName
            ) + additionalProperties + ("error" to error)
        )
    }
   fun finish(eventName: String, additionalProperties: Map<String, Any?>): AnalyticsEvent {
        synchronized(lockOrMemberDeserializer!!) {
            // A start is finished at most once; later calls return a failure event and keep the
            // first stop mark.
            if (isStarted.not()) return trackingFailureEvent("Process was not started.")
            if (isStopped) return trackingFailureEvent("Process was already stopped.")
            stopMarkOrMetadataVersion = (clockOrTypeTable as TimeSource.WithComparableMarks).markNow()
            return AnalyticsEvent(
                eventName,
                additionalProperties + mapOf(
                    "processUUID" to (processIdOrTypeDeserializer as UUID).toString(),
                    "duration" to ((stopMarkOrMetadataVersion as ComparableTimeMark) -
                        (startMarkOrVersionRequirementTable as ComparableTimeMark)).toDouble(DurationUnit.SECONDS)
                )
            )
        }
    }
   /**
    * Leaves both marks unchanged.
    */
   fun trackingFailureEvent(error: String): AnalyticsEvent {
        return AnalyticsEvent(
            PROCESS_TRACKING_FAILURE, mapOf(
                "processUUID" to (processIdOrTypeDeserializer as UUID).toString(),
                "failedEventName" to failedEventNameOrContainerSource as String,
                "trackingFailure" to error
            )
        )
    }
    /**
     * A new UUID keeps events of the next run apart from the previous one; clearing both marks
     * allows start again.
     */
    fun reset() {
        processIdOrTypeDeserializer = UUID.randomUUID()
        startMarkOrVersionRequirementTable = null
        stopMarkOrMetadataVersion = null
    }

    companion object {
        const val PROCESS_TRACKING_FAILURE = "ProcessTrackingFailure"
    }
}
