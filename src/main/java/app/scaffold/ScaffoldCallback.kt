/*
 * Handles three ScaffoldActivity events chosen by kind. The first is a back event, which logs
 * "Back Button tapped" and finishes the activity unless a gallery fragment is in selection mode.
 * The other two take a LaunchType from the splash flow: one posts the sheet state or a delayed
 * task, and the other marks the presenter's view ready, restores the sheet while the activity is
 * live, then posts sheet state, shows content and starts camera discovery.
 */
package app.scaffold

import analytics4.AnalyticsEvent
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryPresenter
import app.multiplex.DelayedTask
import app.splash.LaunchType
import logging.AppLogger
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

class ScaffoldCallback(val activity: ScaffoldActivity, val kind: Int) : (Any?) -> Unit {

	override fun invoke(value: Any?) {
		val unit = Unit
		val activity = activity
		when (kind) {
			0 -> {
				val fragments = activity.supportFragmentManager.fragments
				val list = ArrayList<GalleryBaseFragment<*, *>>()
				for (o1 in fragments) {
					if (o1 is GalleryBaseFragment<*, *>) {
						list.add(o1)
					}
				}
				// With no gallery fragments, or none whose presenter has selection enabled, the
				// event is logged and the activity finishes.
				if (!list.isEmpty()) {
					for (galleryFragment in list) {
						val presenter = galleryFragment.presenterHolder.presenter as GalleryPresenter
						if (presenter.isSelectionEnabled()) {
							return unit
						}
					}
				}

				activity.analytics.logEvent(AnalyticsEvent("Back Button tapped", emptyMap<String, Any>()))
				activity.finish()
			}

			1 -> {
				val state = value as LaunchType
				val ordinal = state.ordinal
				if (ordinal != 0) {
					if (ordinal != 1) {
						// Only ordinals 0 and 1 are handled; any other LaunchType throws.
						throw NoWhenBranchMatchedException()
					}
					activity.binding.content.postDelayed(DelayedTask(24, activity), 150L)
				} else {
					(activity.presenterHolder.presenter as ScaffoldPresenter).postSheetState()
				}
			}

			else -> {
				val endState = value as LaunchType
				AppLogger.log("Splash screen ended with state $endState")
				if (!activity.isFinishing && !activity.isDestroyed) {
					if (activity.supportFragmentManager.isDestroyed) {
						AppLogger.log("supportFragmentManager is destroyed - do nothing")
					} else {
						activity.restoreSheetState()
					}
				} else {
					AppLogger.log("Activity is finishing - do nothing")
				}

				// These presenter steps run even when the sheet restore above was skipped.
				val presenter = activity.presenterHolder.presenter as ScaffoldPresenter
				presenter.isViewReady = true
				presenter.postSheetState()
				presenter.showContentFragment()
				presenter.startCameraDiscovery()
			}
		}

		return Unit
	}
}
