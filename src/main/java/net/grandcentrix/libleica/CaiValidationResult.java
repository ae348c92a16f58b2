/*
 * Carries the outcome of a validation: a result code, an error message and a list of validation
 * messages. It overrides neither equals nor hashCode, so two instances compare by identity, even
 * when their fields match.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class CaiValidationResult {
    final CaiValidationResultCode mResultCode;

    final String mErrorMessage;

    final ArrayList<String> mValidationMessages;

    public CaiValidationResult(CaiValidationResultCode resultCode, String errorMessage, ArrayList<String> validationMessages) {
        this.mResultCode = resultCode;
        this.mErrorMessage = errorMessage;
        this.mValidationMessages = validationMessages;
    }

    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    public CaiValidationResultCode getResultCode() {
        return this.mResultCode;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen through this object.
     */
    public ArrayList<String> getValidationMessages() {
        return this.mValidationMessages;
    }

    @Override
    public String toString() {
        return "CaiValidationResult{"
                + "mResultCode=" + this.mResultCode
                + ",mErrorMessage=" + this.mErrorMessage
                + ",mValidationMessages=" + this.mValidationMessages
                + "}";
    }
}
