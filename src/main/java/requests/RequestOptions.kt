package requests

/** How a persisted lookup is asked for; there is one way. */
enum class RequestOptions {
    DEFAULT,
}
