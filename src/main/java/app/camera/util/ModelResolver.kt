/*
 * Maps string ids to a fixed set of look objects, and formats messages by filling %s placeholders
 * without letting an argument's failing toString escape. findModel relies on parseIdKey to compare
 * ids as numbers. lenientFormat is independent of the two.
 */
package app.camera.util

import app.camera2.BlueLook
import app.camera2.BrassLook
import app.camera2.ChromeLook
import app.camera2.ClassicLook
import app.camera2.ContemporaryLook
import app.camera2.EternalLook
import app.camera2.LookBase
import app.camera2.SeleniumLook
import app.camera2.SepiaLook
import app.camera2.TealLook
import app.camera2.UnknownCamera
import java.util.logging.Level
import java.util.logging.Logger

object ModelResolver {

    /**
     * Resolves an id to one of the known looks. Ids are compared by their numeric
     * value, so leading zeros are ignored.
     *
     * @param id the id to resolve.
     * @return The look matching the id, or [UnknownCamera] if there's no
     * appropriate match.
     */
    fun findModel(id: String): LookBase {
        val numericId = id.parseIdKey()
        // Branches are tried in order, and each look's id is re-parsed on every call, so if two
        // looks' ids parse to the same number the earlier branch wins. An id matching no look
        // becomes an UnknownCamera that carries the original, unparsed string.
        return when (numericId) {
            TealLook.TEAL.id.parseIdKey() -> TealLook.TEAL
            BrassLook.BRASS.id.parseIdKey() -> BrassLook.BRASS
            ChromeLook.CHROME.id.parseIdKey() -> ChromeLook.CHROME
            EternalLook.ETERNAL.id.parseIdKey() -> EternalLook.ETERNAL
            ContemporaryLook.CONTEMPORARY.id.parseIdKey() -> ContemporaryLook.CONTEMPORARY
            ClassicLook.CLASSIC.id.parseIdKey() -> ClassicLook.CLASSIC
            BlueLook.BLUE.id.parseIdKey() -> BlueLook.BLUE
            SeleniumLook.SELENIUM.id.parseIdKey() -> SeleniumLook.SELENIUM
            SepiaLook.SEPIA.id.parseIdKey() -> SepiaLook.SEPIA
            else -> UnknownCamera(id)
        }
    }

    /**
     * Strips leading zeros and parses the rest, so "0012" gives 12 and a string with letters gives
     * null.
     */
    fun String.parseIdKey(): Int? = this.trimStart('0').toIntOrNull()

    @Suppress("IntroduceWhenSubject", "UnstableApiUsage", "UNCHECKED_CAST")
    fun lenientFormat(template: String?, vararg args: Any?): String =
        (args as Array<Any?>).let { ary ->
            ary.forEachIndexed { index, o ->
                ary[index] = when (o) {
                    null -> "null"
                    else -> try {
                        o.toString()
                    } catch (e: Exception) {
                        // A throwing toString is replaced by the class name and identity hash. A
                        // warning with the exception is logged under the fixed logger name passed
                        // here, and formatting carries on.
                        val objectToString = o.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(o))

                        val logger = Logger.getLogger("com.google.common.base.Strings")
                        val msg = "Exception during lenientFormat for $objectToString"
                        logger.logp(
                            Level.WARNING,
                            "com.google.common.base.Strings",
                            "lenientToString",
                            msg,
                            e
                        )

                        "<$objectToString threw ${e.javaClass.name}>"
                    }
                }
            }
            // A null template fails here with a NullPointerException. The builder's initial
            // capacity reserves 16 characters per argument on top of the template length.
            buildString(template!!.length + (16 * ary.size)) {
                var baseTemplate = template
                var templateStart = 0
                var i = 0
                // Each %s, from left to right, takes the next argument, and any extra %s stays as
                // literal text. Surplus arguments are appended in brackets, so "a=%s" with 1, 2, 3
                // gives "a=1 [2, 3]".
                while (i < ary.size) {
                    val placeholderStart = baseTemplate.indexOf("%s", templateStart)
                    if (placeholderStart == -1) {
                        break
                    }
                    append(baseTemplate, templateStart, placeholderStart)
                    append(ary[i++])
                    templateStart = placeholderStart + 2
                }
                append(baseTemplate, templateStart, baseTemplate.length)
                if (i < ary.size) {
                    append(" [").append(ary[i++])
                    while (i < ary.size) {
                        append(", ").append(ary[i++])
                    }
                    append(']')
                }
            }
        }
}
