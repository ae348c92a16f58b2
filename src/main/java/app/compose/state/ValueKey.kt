/*
 * Key wrapper whose equality and hash use the strategy's own equal and hash for the value, so keys
 * match only with the same strategy and factory.
 */
package app.compose.state

class ValueKey(
    val value: Any?,
    val strategy: ValueStrategy,
    val factory: ValueFactory
) {
    override fun equals(other: Any?): Boolean {
        return other === this || (other is ValueKey
                && other.strategy == strategy
                && strategy.equal(value, other.value)
                && factory == other.factory)
    }

    override fun hashCode(): Int {
        return (((strategy.hashCode() * 31) + strategy.hash(value)) * 31) + factory.hashCode()
    }
}
