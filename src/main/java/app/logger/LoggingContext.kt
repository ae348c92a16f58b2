/*
 * Holds a nullable client reference and a logger, both fixed at construction.
 */
package app.logger

class LoggingContext(val client: i5.c_2?, val logger: j5.a_2)
