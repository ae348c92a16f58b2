/*
 * Holds the spring spec, its velocity threshold and three scratch vectors that a spring animation
 * fills lazily and reuses between calls.
 */
package app.core

class SpringVectorState(spec: SpringSpec) {

    /**
     * Created on first use as a new vector shaped like the start vector.
     */
    var valueVector: PrintSession? = null
    var velocityVector: PrintSession? = null
    var targetVector: PrintSession? = null
    val spring: SpringSpec = spec
    /**
     * Read once from the spec when the state is created.
     */
    val threshold = spec.velocityThreshold()

    /**
     * Fills the shared velocity vector with each component's spring velocity at playTimeNanos;
     * startVector only supplies the vector's shape when it is first created.
     */
    fun computeVelocity(playTimeNanos: Long, startVector: PrintSession, endVector: PrintSession): PrintSession {

        if (velocityVector == null) {
            velocityVector = startVector.newVector()
        }
        for (i in 0 until (velocityVector
                ?: throw UninitializedPropertyAccessException(
                        "lateinit property velocityVector has not been initialized")).size()) {
            (velocityVector ?: throw UninitializedPropertyAccessException(
                    "lateinit property velocityVector has not been initialized")).set(
                    i,
                    spring.velocityAt(
                            playTimeNanos,
                            endVector.get(i)
                    )
            )
        }
        // The same instance is returned on every call, so a caller that keeps it sees its contents
        // replaced by the next call.
        return velocityVector ?: throw UninitializedPropertyAccessException(
                "lateinit property velocityVector has not been initialized")
    }
}
