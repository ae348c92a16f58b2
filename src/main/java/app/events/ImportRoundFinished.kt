package app.events

/** A round of importing the photos the print camera sends has ended. */
object ImportRoundFinished
