/*
 * Converts a list of recent connections, as an RxJava Function, into firmware search entries for
 * kind 0 or into their bare metadata for any other kind.
 */
package app.scaffold

import cameras.RecentConnection
import app.firmware.FirmwareSearchable
import io.reactivex.rxjava3.functions.Function

class RecentConnectionMapper(val kind: Int) : Function<Any?, Any?> {
	companion object {
		/**
		 * Shared instances, so callers need not build a mapper for each use.
		 */
		val infoMapper = RecentConnectionMapper(0)
		val connectionMapper = RecentConnectionMapper(1)
	}

	override fun apply(input: Any?): Any? =
		when (kind) {
			0 -> {
				val recentConnections: List<RecentConnection> = input as List<RecentConnection>
				recentConnections.map { connection: RecentConnection ->
					FirmwareSearchable(
						connection.cameraName,
						connection.meta.cameraModel,
						connection.meta.firmwareVersion ?: "",
						connection.meta.serialNumber ?: "",
					)
				}
			}

			else -> {
				val recentConnections: List<RecentConnection> = input as List<RecentConnection>
				recentConnections.map { connection: RecentConnection -> connection.meta }
			}
		}
}
