package events

import app.sdk.QualaraSettings

/** The events of one camera network request, forwarded by its network callback to [helper]. */
class NetworkEvents(val settings: QualaraSettings, val helper: Any)
