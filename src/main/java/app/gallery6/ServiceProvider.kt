package app.gallery6

import filter.LightFilterDialog
import filterrepository.LightFilterRepository
import org.koin.android.ext.android.getKoin
import valletix.PhoneMediaRepository

class ServiceProvider(
  @JvmField val fragment: ValleTixFragment,
  @JvmField val kind: Int,
) : () -> Any? {
  /**
   * Kind 0 returns the activity. Every other kind is a Koin lookup: 1 the thumbnails and
   * favourites of the phone's media, 2 the phone's media source (both the phone's media
   * repository), 3 the phone's filter repository, any kind above 3 its filter dialog.
   */
  override fun invoke(): Any? {
    return when (kind) {
      0 -> fragment.requireActivity()
      1 -> fragment.getKoin().get<Any>(PhoneMediaRepository::class, null, null)
      2 -> fragment.getKoin().get<Any>(PhoneMediaRepository::class, null, null)
      3 -> fragment.getKoin().get<Any>(LightFilterRepository::class, null, null)
      else -> fragment.getKoin().get<Any>(LightFilterDialog::class, null, null)
    }
  }
}
