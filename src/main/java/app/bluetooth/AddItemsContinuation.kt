/*
 * Removes from the owner's listeners every listener that appears in the given items.
 */
package app.bluetooth

class AddItemsContinuation(
    private val owner: BluetoothStateManager,
) : suspend (List<*>) -> Unit {
    override suspend fun invoke(items: List<*>) {
        owner.listeners.removeAll { it in items }
    }
}
