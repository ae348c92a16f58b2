/*
 * Animates a value with a spring by converting it to a vector of components and running the spring
 * on each one. The constructor computes, once, the settled value, the total duration as the
 * longest over all components, and the clamped end velocity. valueAt and velocityVectorAt then
 * either return those stored results once the play time reaches the end or compute the current
 * component values. Scratch vectors are held in a shared SpringVectorState and refilled on each
 * call.
 */
package app.core

class SpringAnimation(v: CaptureController, val converter: TypeConverter, initialValue: Any?, endVector: PrintSession) : Animation {

    /**
     * Holds the scratch vectors reused by every call on this animation.
     */
    val state = SpringVectorState(v.spec);
    val initialValue: Any?;
    val endVector: PrintSession;
    val startVector: PrintSession ;

    /** Value the animation settles at. */
    val finalValue: Any?
    /** Velocity at the end of the animation, clamped to the spec's threshold. */
    val endVelocity : PrintSession ;

    /** Longest duration over all vector components, in nanoseconds. */
    val durationNanos: Long;

    init {
        this.initialValue = initialValue;
        // Converts the starting value into the component vector used by every later step.
        this.startVector = this.converter.toVector.invoke(initialValue) as PrintSession
        // A private copy, so changes to the caller's vector do not alter the animation.
        this.endVector = AnimationSpec.copy(endVector);

        if (state.targetVector == null) {
            state.targetVector = startVector.newVector()
        }
        // The settled position of each component comes from the spring, given its start and end.
        for (i in 0 until (state.targetVector ?: throw UninitializedPropertyAccessException(
                "lateinit property targetVector has not been initialized"))
                .size()) {
            (state.targetVector ?: throw UninitializedPropertyAccessException(
                    "lateinit property targetVector has not been initialized"))
                    .set(i, state.spring.targetValue(startVector.get(i), this.endVector.get(i)))
        }
        // finalValue is converted once here and returned by valueAt and targetValue after the end.
        finalValue = converter.fromVector.invoke(
                (state.targetVector ?: throw UninitializedPropertyAccessException(
                        "lateinit property targetVector has not been initialized")))
        var maxDuration = 0L
        if (state.velocityVector == null) {
            state.velocityVector = startVector.newVector()
        }
        // The velocity vector is created only to size this loop. Example: component durations of
        // 300 ms and 450 ms give a total of 450 ms.
        for (i in 0 until (state.velocityVector ?: throw UninitializedPropertyAccessException(
                "lateinit property velocityVector has not been initialized"))
                .size()) {
            maxDuration = Math.max(
                    maxDuration,
                    state.spring.durationNanos(endVector.get(i)))
        }
        durationNanos = maxDuration;
        // Copied so later computeVelocity calls, which refill the shared vector, leave endVelocity
        // unchanged.
        endVelocity = AnimationSpec.copy(state.computeVelocity(durationNanos, startVector, endVector));
        // Each component is clamped to ±threshold. Example: with threshold 0.5, -0.8 becomes -0.5
        // and 0.3 stays as is.
        for (i in 0 until endVelocity.size()) {
            endVelocity.set(
                    i,
                    endVelocity.get(i).coerceIn(
                            -state.threshold,
                            state.threshold))
        }
    }

    override fun isInfinite(): Boolean = false

    override fun valueAt(playTimeNanos: Long): Any? {
        return if (isFinishedAt(playTimeNanos)) {
            finalValue
        } else {
            val thiz = converter.fromVector
            val state = state
            // The value vector is created on first use and then refilled on every call, so all
            // in-progress values are built from the same vector.
            if (state.valueVector == null) {
                state.valueVector = startVector.newVector()
            }
            for (i in 0 until (
                    state.valueVector ?: throw UninitializedPropertyAccessException(
                            "lateinit property valueVector has not been initialized")
                            ).size()) {
                (state.valueVector ?: throw UninitializedPropertyAccessException(
                        "lateinit property valueVector has not been initialized")).set(
                        i,
                        state.spring.valueAt(startVector.get(i), endVector.get(i), playTimeNanos)
                )
            }
            thiz.invoke(
                    (
                            state.valueVector ?: throw UninitializedPropertyAccessException(
                                    "lateinit property valueVector has not been initialized")
                            )
            )
        }
    }

    override fun durationNanos(): Long = durationNanos

    override fun typeConverter(): TypeConverter = converter

    override fun targetValue(): Any? = finalValue

    override fun velocityVectorAt(playTimeNanos: Long): PrintSession {
        // After the end the stored, clamped velocity is returned; before it, the shared velocity
        // vector is refilled and returned.
        return if (isFinishedAt(playTimeNanos)) {
            endVelocity
        } else {
            state.computeVelocity(playTimeNanos, startVector, endVector)
        }
    }
}
