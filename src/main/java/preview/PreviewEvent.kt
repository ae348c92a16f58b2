package preview

import printpreview.PrintEvent

/** A message the print preview shows once: the printer failed, or no films are left. */
class PreviewEvent private constructor(val name: String) : PrintEvent() {
    companion object {
        val PRINTER_ERROR = PreviewEvent("PRINTER_ERROR")
        val FILMS_DEPLETED = PreviewEvent("FILMS_DEPLETED")
    }
}
