/*
 * Two lists count as equal whenever their sizes match, whatever they contain.
 */
package app.scaffold

import io.reactivex.rxjava3.functions.BiPredicate

object RecentConnectionsDiffer : BiPredicate<Any?, Any?> {
	override fun test(old: Any?, new: Any?): Boolean = (old as List<*>).size == (new as List<*>).size
}
