/*
 * Kinds of transfer failure, carried by both PTPChannelError and PTPTransportError.
 */
package net.grandcentrix.libleica;

public enum PTPTransferErrorType {
    UNKNOWN_ERROR,
    TIMEOUT,
    CLOSED,
}
