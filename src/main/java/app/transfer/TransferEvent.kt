package app.transfer

/** A step of a transfer from the camera. */
interface TransferEvent

/** The transfer has ended. */
object TransferFinished : TransferEvent
