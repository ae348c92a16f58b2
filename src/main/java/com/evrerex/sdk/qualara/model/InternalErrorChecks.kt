package com.evrerex.sdk.qualara.model

import errors.ErrorCodeUnknown

object InternalErrorChecks {
    /**
     * Whether [exception] is an internal camera error carrying [ErrorCodeUnknown].
     */
    fun isKnownInternalError(exception: QualaraException): Boolean =
        exception is QualaraException.InternalError && exception.errorCode == ErrorCodeUnknown
}
