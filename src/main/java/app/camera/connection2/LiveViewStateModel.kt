package app.camera.connection2

/** An entry of the recent connections list, as the list's adapter names it. */
typealias LiveViewStateModel = ComparableEvent
