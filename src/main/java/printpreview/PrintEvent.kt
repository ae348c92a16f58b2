package printpreview

import preview.PreviewViewModel

/** An event for the print preview screen to handle once; each has its own UUID. */
abstract class PrintEvent : PreviewViewModel() {
    /** Holds the screen's later events back for a while. */
    object Wait : PrintEvent()
}
