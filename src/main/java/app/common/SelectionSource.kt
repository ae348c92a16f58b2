package app.common

/** A gallery's selection, as the camera gallery's presenter names it. */
typealias SelectionSource = util.SelectionHolder
