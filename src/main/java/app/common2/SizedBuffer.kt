package app.common2

/** What a printer task hands on when it ends: the session and the caller's listener. */
class SizedBuffer(val kind: Int, val session: Any?, val listener: Any?, val flag: Boolean)
