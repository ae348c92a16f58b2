package messaging

/**
 * The info versions this app reads; a printer that reports newer ones needs an app update.
 */
class ErrorInfo(var a: Int = 1, var b: Int = 1)
