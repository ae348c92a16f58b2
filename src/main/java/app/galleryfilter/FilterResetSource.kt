package app.galleryfilter

/** What reset a gallery's filters, under the name analytics records. */
enum class FilterResetSource(val analyticsValue: String) {
    DoubleTap("double tap"),
    Button("button"),
}
