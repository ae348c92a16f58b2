package ui

/** Where a segment sits in a segmented button, which decides its rounded corners. */
enum class SegmentPosition {
    FIRST,
    CENTER,
    LAST,
    ONLY,
}
