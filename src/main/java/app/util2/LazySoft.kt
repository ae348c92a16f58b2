/*
 * Throws IllegalArgumentException for a null initializer; otherwise returns a new Ae.w0_2 built
 * from the holder and the initializer.
 */
package app.util2

fun lazySoft(holder: Ge.c_2?, initializer: (() -> Any?)?): Ae.w0_2 {
    if (initializer == null) {
        throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
    }
    return Ae.w0_2(holder, initializer)
}
