/*
 * FirmwareState carrying an error, a title and message as string resources, and a retry flag.
 */
package firmware

import androidx.annotation.StringRes

data class Failure(
  val error: Throwable,
  @StringRes val errorTitle: Int,
  @StringRes val errorMessage: Int,
  val allowRetry: Boolean
) : FirmwareState
