package net.grandcentrix.libleica;

/**
 * Only VALID reports a passing manifest; the others report a failure or that validation could not
 * run.
 */
public enum CaiValidationResultCode {
    /** The manifest is valid. */
    VALID,
    /** The manifest is invalid. */
    INVALID,
    /** Unknown error during validation. */
    UNKNOWNERROR,
    /** The asset type is not supported for validation. */
    UNSUPPORTEDTYPE,
    /** IO Error. */
    IOERROR,
    /** No claims to validate. */
    NOCLAIMS,
    /** Invalid content asset. */
    INVALIDASSET
}
