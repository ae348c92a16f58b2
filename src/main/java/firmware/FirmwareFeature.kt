/*
 * Title and description of one firmware feature, compared by value.
 */
package firmware

data class FirmwareFeature(
  val title: String,
  val description: String
)
