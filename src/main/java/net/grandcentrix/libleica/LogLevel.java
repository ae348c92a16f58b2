package net.grandcentrix.libleica;

/**
 * Severity level of a log message.
 */
public enum LogLevel {
    /**
     * Declared from least to most severe, so ordinal() rises with severity.
     */
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
