@file:JvmName("InternalErrorChecks")

package com.evrerex.sdk.qualara.model

import errors.ErrorCodeUnknown

/**
 * Whether [exception] is an internal camera error carrying [ErrorCodeUnknown].
 */
fun isKnownInternalError(exception: QualaraException): Boolean =
    exception is QualaraException.InternalError && exception.errorCode == ErrorCodeUnknown
