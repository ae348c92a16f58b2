package app.lambdas

/** The file type the download assistant fetches; stored by name under "file_type_key". */
enum class FiletypeOption {
    Preview,
    HighQuality,
}
