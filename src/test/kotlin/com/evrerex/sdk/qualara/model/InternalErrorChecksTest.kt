/*
 * Checks that isKnownInternalError is true for an InternalError carrying ErrorCodeUnknown and
 * false both for one with a null code and for a GenericError whose message is Unknown.
 */
package com.evrerex.sdk.qualara.model

import errors.ErrorCodeUnknown
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InternalErrorChecksTest {
    @Test
    fun onlyAnInternalErrorWithTheUnknownCodeIsKnown() {
        assertTrue(InternalErrorChecks.isKnownInternalError(QualaraException.InternalError(ErrorCodeUnknown)))
        assertFalse(InternalErrorChecks.isKnownInternalError(QualaraException.InternalError(null)))
        assertFalse(InternalErrorChecks.isKnownInternalError(QualaraException.GenericError("Unknown")))
    }
}
