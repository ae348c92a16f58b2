package app.scaffold

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object RatingErrorConsumer : Consumer<Throwable> {

	override fun accept(value: Throwable) {
		// Logs the error under a "RATING" message.
		Timber.e(value, "RATING: Something went wrong")
	}
}
