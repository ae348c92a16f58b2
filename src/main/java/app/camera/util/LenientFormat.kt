package app.camera.util

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Replaces each `%s` in [template] with the next argument; arguments left over are
 * appended in square brackets. An argument whose toString() throws is logged and
 * shown as a marker instead.
 */
fun lenientFormat(template: String, vararg args: Any?): String {
    // The arguments are replaced in place by their string forms
    @Suppress("UNCHECKED_CAST")
    val values = args as Array<Any?>
    for (index in values.indices) {
        val value = values[index]
        val text: String
        if (value == null) {
            text = "null"
        } else {
            text = try {
                value.toString()
            } catch (e: Exception) {
                // The marker uses the class name and identity hash, because toString just failed.
                val objectToString =
                    value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                // Only Exception is caught, so an Error thrown by toString still propagates.
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                        Level.WARNING,
                        "com.google.common.base.Strings",
                        "lenientToString",
                        "Exception during lenientFormat for $objectToString",
                        e
                    )
                "<" + objectToString + " threw " + e.javaClass.name + ">"
            }
        }
        values[index] = text
    }

    // Allows about 16 characters per argument; this only sizes the buffer.
    val builder = StringBuilder(template.length + 16 * values.size)
    var templateStart = 0
    var argIndex = 0
    while (argIndex < values.size) {
        // Each "%s" takes the next argument. For example, ("a %s b %s", 1) gives "a 1 b %s", and
        // ("x", 1, 2) gives "x [1, 2]".
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }
        builder.append(template, templateStart, placeholderStart)
        builder.append(values[argIndex])
        argIndex++
        templateStart = placeholderStart + 2
    }
    // The rest of the template is copied as is, including any "%s" left without an argument.
    builder.append(template, templateStart, template.length)

    if (argIndex < values.size) {
        builder.append(" [")
        builder.append(values[argIndex])
        for (rest in argIndex + 1 until values.size) {
            builder.append(", ")
            builder.append(values[rest])
        }
        builder.append(']')
    }
    return builder.toString()
}
