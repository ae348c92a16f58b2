/*
 * Collects the activity's dispatcher event stream into an EventCollector, suspending while
 * collection runs.
 */
package app.scaffold

import app.camera.dispatch.EventCollector
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

suspend fun ScaffoldActivity.collectEvents() {
	val stream = actionDispatcher.eventStream
	val collector = EventCollector(5, this@collectEvents)
	stream.collect(collector)
}
