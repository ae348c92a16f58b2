package app.gallery6

import H9.f_2
import U6.j3_2
import java.util.Arrays
import java.util.Locale
import analytics4.c_2
import analytics4.g_2

class PermissionCallback(
  @JvmField val fragment: ValleTixFragment,
  @JvmField val kind: Int,
) : g.b_2<Any> {
  override fun c(o: Any) {
    val currentFragment = fragment

    when (kind) {
      0 -> {
        val permissions = o as Map<String, Boolean>
        currentFragment.skipNextResume = true
        // Any false value counts as a denial. An empty map counts as fully granted.
        if (!permissions.values.all { it as Boolean }) {
          val presenter = currentFragment.permissionHolder.e as GallerySelectionPresenter
          val deniedAttribute = g_2(
            "photoLibraryAuthorizationStatus",
            "DENIED".lowercase(Locale.ENGLISH)
          )
          (presenter.analytics5 as c_2).b(deniedAttribute)
          // When f_2.d() is true, each status uses its FULL_ACCESS variant.
          val status = if (f_2.d()) PermissionState.FULL_ACCESS_NOT_GRANTED else PermissionState.NOT_GRANTED
          val state = presenter.viewState
          state.storagePermissionState = status
          val galleryFragment = presenter.k() as ValleTixFragment
          val permissionsArr = presenter.permissionProvider.b()
          val copy = Arrays.copyOf(permissionsArr, permissionsArr.size)
          // The first permission without a rationale means the system denies it silently
          for (p in copy) {
            if (galleryFragment.shouldShowRequestPermissionRationale(p.d)) continue
            val presenter3 = galleryFragment.permissionHolder.e as GallerySelectionPresenter
            val g3 = g_2(
              "photoLibraryAuthorizationStatus",
              "DENIED".lowercase(Locale.ENGLISH)
            )
            (presenter3.analytics5 as c_2).b(g3)
            val r1 = if (f_2.d()) PermissionState.FULL_ACCESS_SILENTLY_DENIED else PermissionState.SILENTLY_DENIED
            val state1 = presenter3.viewState
            state1.storagePermissionState = r1
            presenter3.refreshView()
            // Only the first permission without a rationale changes the status. The loop stops
            // there.
            break
          }
          // Called on every denial, whether or not the loop already refreshed presenter3.
          presenter.refreshView()
        } else {
          val presenter = currentFragment.permissionHolder.e as GallerySelectionPresenter
          val authorizedAttribute = g_2(
            "photoLibraryAuthorizationStatus",
            "AUTHORIZED".lowercase(Locale.ENGLISH)
          )
          (presenter.analytics5 as c_2).b(authorizedAttribute)
          val state = presenter.viewState
          state.storagePermissionState = PermissionState.ACCESS_GRANTED
          val disposable = j3_2.e(
            presenter.photoRepository.v().j(presenter.photoQuery),
            jc.q_2(4),
            PresenterCallback(presenter, 1)
          )
          presenter.t(disposable)
        }
      }
      else -> {
        val result = o as g.a_2
        val presenter = currentFragment.permissionHolder.e as GallerySelectionPresenter
        // A result code of -1 is tracked as a successful delete. Any other code is tracked as a
        // permission denial.
        val event = if (result.d == -1) {
          presenter.deleteEventTracker.i(presenter.deletedItems as Map<*, *>)
        } else {
          presenter.deleteEventTracker.c(Error("Delete Photo Permission Denied"), presenter.deletedItems as Map<*, *>)
        }
        (presenter.analytics5 as c_2).c(event)
        // Pending deletions are cleared whether or not the delete went through.
        presenter.pendingDeletions.clear()
        presenter.deleteEventTracker.g()
      }
    }
  }
}
