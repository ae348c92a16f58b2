/*
 * Builds annotation descriptors in code rather than reading them from elsewhere:
 * createDeprecatedAnnotation nests one BuiltInAnnotationDescriptor as an argument value of
 * another. The argument keys live in the companion object and are created once, so every call
 * shares the same key instances. Each call returns a new pair of descriptors, and nothing is
 * cached between calls.
 */
package annotations

abstract class BuiltInAnnotations {

    companion object {

        /**
         * Keys for the outer descriptor's three arguments; the inner descriptor uses expressionKey
         * and importsKey.
         */
        private val messageKey = ef.f_2.f("message")

        private val replaceWithKey = ef.f_2.f("replaceWith")

        private val levelKey = ef.f_2.f("level")

        private val expressionKey = ef.f_2.f("expression")

        private val importsKey = ef.f_2.f("imports")


        /**
         * The inner descriptor is built first because the outer one stores it under
         * replaceWithKey. replaceWith fills the inner expression argument, imports gets an empty
         * list, and level is always WARNING.
         */
        @JvmStatic
        fun createDeprecatedAnnotation(
            builtIns: De.i_2,
            message: String,
            replaceWith: String = "",
        ): BuiltInAnnotationDescriptor {
            val deprecatedReplaceWith = De.n_2.o
            return BuiltInAnnotationDescriptor(
                builtIns,
                deprecatedReplaceWith,
                mapOf(
                    Pair(
                        expressionKey,
                        jf.w_2(replaceWith),
                    ),
                    Pair(
                        importsKey,
                        jf.b_2(
                            emptyList<Any>(),
                            Bf.x_2(6, builtIns),
                        ),
                    ),
                ),
            )
                .let { replaceWithAnnotation ->
                    BuiltInAnnotationDescriptor(
                        builtIns,
                        De.n_2.m,
                        mapOf(
                            Pair(
                                messageKey,
                                jf.w_2(message),
                            ),
                            Pair(
                                replaceWithKey,
                                jf.a_2(replaceWithAnnotation),
                            ),
                            Pair(
                                levelKey,
                                jf.i_2(
                                    ef.b_2.j(De.n_2.n),
                                    ef.f_2.f("WARNING"),
                                ),
                            ),
                        ),
                    )
                }
        }
    }
}
