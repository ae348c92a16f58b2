package threads

import sdk.PluginLifecycle

/** A thread whose work is picked by kind; kind 1 sends what the analytics client still holds. */
class TaskThread(@JvmField val kind: Int, @JvmField val target: Any) : Thread() {
    override fun run() {
        when (kind) {
            1 -> (target as PluginLifecycle).flush()
        }
    }
}
