package preview

/** Before a print: the photo waits to be printed. */
object Loading : PreviewState
