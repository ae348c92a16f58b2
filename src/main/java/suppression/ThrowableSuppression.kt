package suppression

import java.lang.reflect.Method

/**
 * Reflective handle to [Throwable.addSuppressed], or `null` where no such method is found.
 */
object ThrowableSuppression {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
    }

    init {
        // The getSuppressed lookup result is not kept.
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
