package app.lifecycle2

/** The app's event log, handed to repositories and view models. */
class EventLog
