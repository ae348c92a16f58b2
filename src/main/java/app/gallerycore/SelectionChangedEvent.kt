package app.gallerycore

/** The gallery's selection changed to these media object ids. */
data class SelectionChangedEvent(val selection: Set<String>)
