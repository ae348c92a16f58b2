/*
 * Opens one of a licence's links through the fragment's view model: kind 0 opens the licence URL,
 * and any other kind opens the library's own URL.
 */
package app.licenses

import com.evrerex.oneleicaapp.settings.licenses.LicensesFragment

class LicenseLinkClickListener(private val kind: Int, private val `fragment`: LicensesFragment) :
    Function1<License, Unit> {
  override fun invoke(license: License) {
    when(this.kind) {
      0 -> {
        this.`fragment`.viewModel.openUrl(license.licenseUrl)
      }
      else -> {
        this.`fragment`.viewModel.openUrl(license.url)
      }
    }
  }
}
