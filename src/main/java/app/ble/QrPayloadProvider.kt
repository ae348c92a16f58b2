/*
 * Turns a scanned text into one of two results chosen by component: a list of the
 * semicolon-separated fields, or a Params wrapping the text.
 */
package app.ble

import app.params.Params

class QrPayloadProvider(private val module: String, private val component: Int) : () -> Any {
    override fun invoke(): Any {
        val module = this.module
        return when (component) {
            0 -> {
                // Only a payload ending in ";;" is split; its first 5 characters are dropped
                if (module.replace("\n", "").endsWith(";;")) {
                    // For example, "WIFI:S:net;P:pw;;" gives [S:net, P:pw, "", ""], because split
                    // keeps the trailing empty fields.
                    val s = module.drop(5)
                    s.split(";")
                } else {
                    emptyList<String>()
                }
            }
            else -> Params(2, arrayOf<Any>(module).toMutableList())
        }
    }
}
