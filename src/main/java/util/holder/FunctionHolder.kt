/*
 * Wraps a no-argument function that returns any value, including null.
 */
package util.holder

class FunctionHolder(val function: () -> Any?)
