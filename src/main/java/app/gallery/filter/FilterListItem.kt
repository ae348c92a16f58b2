package app.gallery.filter

/** One row of the sort and filter list: a header, a chip group or a segmented button. */
abstract class FilterListItem
