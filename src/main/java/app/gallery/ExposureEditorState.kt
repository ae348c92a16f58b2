package app.gallery

/** What one exposure editor shows: its value, whether the camera sets it automatically or locked, and whether it can be edited. */
abstract class ExposureEditorState(
    open val exposureValue: StateLabel,
    open val isAutoMode: Boolean,
    open val isAutoLockMode: Boolean,
    val enabled: Boolean
)
