/*
 * Splits name–flag pairs into flagged and unflagged lists with SPLITTER, then NAME_MAPPER strips
 * the flags to leave only the names; for example, [(a,true),(b,false)] gives
 * ([(a,true)],[(b,false)]), and then ([a],[b]).
 */
package app.gallery6

import Dd.g_2

class SelectionSplitter(private val kind: Int) : g_2<Any, Any> {

    override fun apply(value: Any): Any {
        when (kind) {
            0 -> {
                val items = value as List<Pair<String, Boolean>>
                return items.partition { it.second }
            }
            else -> {
                val (shared, notShared) =
                    value as Pair<List<Pair<String, Boolean>>, List<Pair<String, Boolean>>>
                return Pair(shared.map { it.first }, notShared.map { it.first })
            }
        }
    }

    companion object {
        val SPLITTER = SelectionSplitter(0)
        val NAME_MAPPER = SelectionSplitter(1)
    }
}
