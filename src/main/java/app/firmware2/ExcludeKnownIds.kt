/*
 * Returns the ids of the first list that match no KnownId id in the second list, keeping their
 * order and duplicates.
 */
package app.firmware2

import Dd.g_2
import app.devices.KnownId

object ExcludeKnownIds : g_2<Pair<List<String>, List<KnownId>>, List<String>> {
    override fun apply(t: Pair<List<String>, List<KnownId>>): List<String> {
        val (list, list2) = t

        return list.filterNot { id ->
            list2.any { knownId -> knownId.id == id }
        }
    }
}
