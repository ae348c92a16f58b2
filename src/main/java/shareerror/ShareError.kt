package shareerror

/**
 * Why a share did not reach another app.
 */
enum class ShareError {
    OperationCancelled,
    UnknownError,
}
