package app.util2

/** The model the app is set up for; null accepts any printer. */
var modelName: String? = null

/** A prefix that the printer's model number must start with; null accepts any. */
var modelPrefix: String? = null
