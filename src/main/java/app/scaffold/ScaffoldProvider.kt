/*
 * Supplies one dependency for ScaffoldActivity per kind. Kinds 0 to 4 pass a class to the
 * activity's Koin container's a. Kind 5 inflates the scaffold layout into a ScaffoldBinding. Any
 * other kind resolves ScaffoldViewModel through DensityUtil with the activity's view model store
 * and creation extras.
 */
package app.scaffold

import analytics4.AnalyticsTracker
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.ScaffoldBinding
import app.camera.util.ViewFinder
import app.camera.util.getKoin
import app.geotagging.GeotaggingManager
import app.sdk.QualaraSettings
import app.util2.DensityUtil
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import com.evrerex.oneleicaapp.scaffold.R
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import review.ReviewState

class ScaffoldProvider(val activity: ScaffoldActivity, val kind: Int) : () -> Any? {

	override fun invoke(): Any {
		val activity = activity
		return when (kind) {
			// Kinds 0 to 4 differ only in the class handed to a, with null for both other
			// arguments.
			0 -> activity.getKoin().a(ScaffoldPresenter::class, null, null)
			1 -> activity.getKoin().a(ReviewState::class, null, null)
			2 -> activity.getKoin().a(AnalyticsTracker::class, null, null)
			3 -> activity.getKoin().a(GeotaggingManager::class, null, null)
			4 -> activity.getKoin().a(QualaraSettings::class, null, null)
			5 -> {
				// Inflated with no parent and without attaching, so the root stands alone; it must
				// be a CoordinatorLayout or the cast in the binding fails.
				val root = activity.getLayoutInflater().inflate(R.layout.activity_scaffold, null, false)
				// Before each lookup missingId is set to the id being sought, so the first absent
				// view decides the error: if doubleTapToOpenLooks is missing, the checks stop
				// there and the message names that id.
				var missingId = R.id.bottomBar
				val bottomBar = ViewFinder.findView(root, R.id.bottomBar) as LinearLayout?
				if (bottomBar != null) {
					missingId = R.id.contentFragment
					val contentView = ViewFinder.findView(root, R.id.contentFragment) as FrameLayout?
					if (contentView != null) {
						missingId = R.id.doubleTapToOpenLooks
						val doubleTapToOpenLooks = ViewFinder.findView(root, R.id.doubleTapToOpenLooks) as TextView?
						if (doubleTapToOpenLooks != null) {
							missingId = R.id.dummyPeekView
							val dummyPeekView = ViewFinder.findView(root, R.id.dummyPeekView) as FrameLayout?
							if (dummyPeekView != null) {
								missingId = R.id.erasableView
								val erasableView = ViewFinder.findView(root, R.id.erasableView) as FrameLayout?
								if (erasableView != null) {
									missingId = R.id.galleryActionBottomHandleContainer
									val galleryActionBottomHandleContainer = ViewFinder.findView(root, R.id.galleryActionBottomHandleContainer) as LinearLayout?
									if (galleryActionBottomHandleContainer != null) {
										missingId = R.id.galleryActionBottomHandleWidget
										val widget = ViewFinder.findView(root, R.id.galleryActionBottomHandleWidget) as GalleryBottomActionsWidget?
										if (widget != null) {
											missingId = R.id.moveContainer
											// moveContainer must exist, but it is not passed to
											// the binding.
											if ((ViewFinder.findView(root, R.id.moveContainer) as FrameLayout?) != null) {
												missingId = R.id.recordingTextView
												val recordingTextView = ViewFinder.findView(root, R.id.recordingTextView) as TextView?
												if (recordingTextView != null) {
													return ScaffoldBinding(
														root as CoordinatorLayout,
														bottomBar,
														contentView,
														doubleTapToOpenLooks,
														dummyPeekView,
														erasableView,
														galleryActionBottomHandleContainer,
														widget,
														recordingTextView
													)
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// Reached only when a lookup returned null; the id is turned into its resource
				// name for the NullPointerException message.
				val missingName = root.getResources().getResourceName(missingId)
				throw NullPointerException("Missing required view with ID: $missingName")
			}

			else -> DensityUtil.resolveViewModel(
				ScaffoldViewModel::class,
				activity.getViewModelStore(),
				activity.getDefaultViewModelCreationExtras(),
				activity.getKoin(),
				null
			)
		}
	}
}
