/*
 * Maps a list of items to its first item, throwing IndexOutOfBoundsException on an empty list.
 */
package app.concurrency

import functions.Function
import items.Item

object FirstElementMapper : Function<MutableList<Item>, Item> {
    override fun apply(secs: MutableList<Item>): Item {
        return secs[0];
    }
}
