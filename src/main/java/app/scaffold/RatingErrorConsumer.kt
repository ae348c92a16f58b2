/*
 * Logs a received error through Timber as a rating failure; a value that is not a Throwable fails
 * the cast.
 */
package app.scaffold

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object RatingErrorConsumer : Consumer<Any> {

	override fun accept(value: Any) {
		Timber.e(value as Throwable, "RATING: Something went wrong")
	}
}
