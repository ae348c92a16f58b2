package preview

/**
 * A step of the print preview: Printing, SendingState and ShareDoneState.
 */
interface PreviewState
