/*
 * Runs when a flow closes and stops the task held in ref, chosen by kind: 0 marks a file download
 * active and clears ref, 1 and 3 mark sessions active, and 2 aborts a print task.
 */
package app.capture

import app.obvenex.WeldevikPrintSession
import app.obvenex.WeldevikPrintTask
import app.obvenex.WeldevikFileDownload
import app.obvenex.PrintSession
import kotlin.jvm.internal.Ref

internal class FlagAction(private val ref: Ref.ObjectRef<Any>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val task = ref.element as WeldevikFileDownload?
                task?.active = true
                // Release the task reference
                ref.element = null
            }

            1 -> (ref.element as PrintSession?)?.active = true
            2 -> (ref.element as WeldevikPrintTask?)?.aborted = true
            else -> (ref.element as WeldevikPrintSession?)?.active = true
        }
    }
}
