package connection

import app.connection2.ConnectionErrorMessage

/** A reason a connection process failed, with the text the app shows for it. */
interface ConnectionError {
    val details: ConnectionErrorMessage
}
