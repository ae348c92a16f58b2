/*
 * Two listeners that pass a text line describing each event to d_2.a.m: EventLogger takes any
 * ConnectionProcessHelper, DirectoryLogger only DirCreate. Each exposes one shared LOGGER
 * instance.
 */
package app.storage

import Dd.e_2
import vh.d_2

class EventLogger(
) : e_2<ConnectionProcessHelper> {
    override fun accept(event: ConnectionProcessHelper) {
        d_2.a.m("Storage event $event")
    }

    companion object {
        val LOGGER = EventLogger()
    }
}

class DirectoryLogger(
) : e_2<DirCreate> {
    override fun accept(event: DirCreate) {
        d_2.a.m("dir added ${event.path}")
    }

    companion object {
        val LOGGER = DirectoryLogger()
    }
}
