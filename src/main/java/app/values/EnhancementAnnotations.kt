package app.values

import He.i_2
import Pe.x_2

/**
 * Holds two shared i_2 instances, created once from x_2.p and x_2.q.
 */
object EnhancementAnnotations {
    val nullabilityAnnotation = i_2(x_2.p)
    val mutabilityAnnotation = i_2(x_2.q)
}
