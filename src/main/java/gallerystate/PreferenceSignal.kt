package gallerystate

/**
 * A signal to the gallery's stored preferences: Reset drops them back to their defaults.
 */
sealed class PreferenceSignal {
    object Reset : PreferenceSignal()
}
