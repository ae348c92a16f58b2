package app.gallery6

import analytics4.StringUserProperty
import android.app.Activity
import androidx.activity.result.ActivityResult
import java.util.Arrays
import java.util.Locale

/** Kind 0 takes the answer to the media permissions, any other kind the system delete request's. */
class PermissionCallback(
  @JvmField val fragment: ValleTixFragment,
  @JvmField val kind: Int,
) {
  fun onActivityResult(value: Any) {
    val currentFragment = fragment

    when (kind) {
      0 -> {
        val permissions = value as Map<String, Boolean>
        currentFragment.skipNextResume = true
        // Any false value counts as a denial. An empty map counts as fully granted.
        if (!permissions.values.all { it as Boolean }) {
          val presenter = currentFragment.presenter
          val deniedAttribute = StringUserProperty(
            "photoLibraryAuthorizationStatus",
            "DENIED".lowercase(Locale.ENGLISH)
          )
          presenter.analytics.setUserProperty(deniedAttribute)
          // With partial media access, each status uses its FULL_ACCESS variant.
          val status = if (presenter.sdkVersionProvider.supportsPartialMediaAccess()) PermissionState.FULL_ACCESS_NOT_GRANTED else PermissionState.NOT_GRANTED
          val state = presenter.viewState
          state.storagePermissionState = status
          val galleryFragment = presenter.view as ValleTixFragment
          val permissionsArr = presenter.permissionChecker.requiredPermissions()
          val copy = Arrays.copyOf(permissionsArr, permissionsArr.size)
          // The first permission without a rationale means the system denies it silently
          for (p in copy) {
            if (galleryFragment.shouldShowRequestPermissionRationale(p.permission)) continue
            val galleryPresenter = galleryFragment.presenter
            val silentDenialAttribute = StringUserProperty(
              "photoLibraryAuthorizationStatus",
              "DENIED".lowercase(Locale.ENGLISH)
            )
            galleryPresenter.analytics.setUserProperty(silentDenialAttribute)
            val silentStatus = if (presenter.sdkVersionProvider.supportsPartialMediaAccess()) PermissionState.FULL_ACCESS_SILENTLY_DENIED else PermissionState.SILENTLY_DENIED
            val galleryState = galleryPresenter.viewState
            galleryState.storagePermissionState = silentStatus
            galleryPresenter.refreshView()
            // Only the first permission without a rationale changes the status. The loop stops
            // there.
            break
          }
          // Called on every denial, whether or not the loop already refreshed galleryPresenter.
          presenter.refreshView()
        } else {
          val presenter = currentFragment.presenter
          val authorizedAttribute = StringUserProperty(
            "photoLibraryAuthorizationStatus",
            "AUTHORIZED".lowercase(Locale.ENGLISH)
          )
          presenter.analytics.setUserProperty(authorizedAttribute)
          // The check finds the access granted and loads the phone's media.
          presenter.checkPermissions()
        }
      }
      else -> {
        val result = value as ActivityResult
        val presenter = currentFragment.presenter
        // RESULT_OK (-1) is tracked as a successful delete. Any other code is tracked as a
        // permission denial.
        val event = if (result.resultCode == Activity.RESULT_OK) {
          presenter.deletionTracker.succeed(presenter.deletedItems)
        } else {
          presenter.deletionTracker.failWithError(Error("Delete Photo Permission Denied"), presenter.deletedItems)
        }
        presenter.analytics.logEvent(event)
        // Pending deletions are cleared whether or not the delete went through.
        presenter.pendingDeletions.clear()
        presenter.deletionTracker.reset()
      }
    }
  }
}
