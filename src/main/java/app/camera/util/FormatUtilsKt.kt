/*
 * Holds an analytics bridge and a lenient formatter. The bridge builds an event from a camera
 * model and logs it. lenientFormat fills %s placeholders and never lets an argument's toString
 * throw out of the call.
 */
package app.camera.util

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.settings3.CameraModel2
import java.util.logging.Level
import java.util.logging.Logger

fun CameraModel2.reportAnalyticsEvent(analytics: AnalyticsTracker, block: (CameraModel2) -> AnalyticsEvent) {
    analytics.logEvent(block.invoke(this))
}

fun lenientFormat(template: String, vararg args: Any?): String {
    // The arguments are replaced in place by their string forms
    @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val args = args as Array<Any?>

    // Use a lenient toString method to avoid exceptions
    for (i in args.indices) {
        args[i] = lenientToString(args[i])
    }

    // The capacity estimate allows 16 characters per argument on top of the template length.
    val builder = StringBuilder(template.length + 16 * args.size)
    var templateStart = 0
    var i = 0
    // Stops when the arguments run out or no %s remains. For example, ("a %s b %s", 1) gives "a 1
    // b %s".
    while (i < args.size) {
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }
        builder.append(template, templateStart, placeholderStart)
        builder.append(args[i++])
        templateStart = placeholderStart + 2
    }
    builder.append(template, templateStart, template.length)

    // if we run out of placeholders, append the extra args in square braces
    if (i < args.size) {
        // For example, ("x=%s", 1, 2) gives "x=1 [2]".
        builder.append(" [")
        builder.append(args[i++])
        while (i < args.size) {
            builder.append(", ")
            builder.append(args[i++])
        }
        builder.append(']')
    }

    return builder.toString()
}

/**
 * Null becomes the text "null". An Exception from toString is logged at WARNING and replaced by
 * the class name, identity hash and the thrown exception's class name. Errors are not caught and
 * still propagate.
 */
private fun lenientToString(o: Any?): String {
    if (o == null) {
        return "null"
    }
    return try {
        o.toString()
    } catch (e: Exception) {
        // Default toString() behavior - see Object.toString()
        val objectToString =
            o.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))
        Logger.getLogger("com.google.common.base.Strings")
            .logp(
                Level.WARNING,
                "com.google.common.base.Strings",
                "lenientToString",
                "Exception during lenientFormat for $objectToString",
                e
            )
        "<$objectToString threw ${e.javaClass.name}>"
    }
}
