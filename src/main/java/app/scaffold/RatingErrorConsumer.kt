package app.scaffold

object RatingErrorConsumer : Dd.e_2<Any?> {

	override fun accept(value: Any?) {
		// Logs the error under a "RATING" message. A value that is not a Throwable fails the cast.
		vh.d_2.a.n(value as Throwable, "RATING: Something went wrong")
	}
}
