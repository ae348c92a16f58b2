/*
 * Mutable holder for device information fields, each null until assigned. It adds capability
 * checks that each read one bit of supportFuncInfo, and a multi-line text dump. Every check yields
 * false while supportFuncInfo is null, and toString re-runs the checks on the current values.
 */
package app.weldevik

class WeldevikInfo {
  var supportFuncInfo: Byte? = null
  var deviceInfoVersion: Int? = null
  var supportImgInfoVersion: Int? = null
  var batteryInfoVersion: Int? = null
  var printerFuncInfoVersion: Int? = null
  var printerHistoryInfoVersion: Int? = null
  var cameraFuncInfoVersion: Int? = null
  var cameraHistoryInfoVersion: Int? = null
  var manufacturerName: String? = null
  var modelNumber: String? = null
  var serialNumber: String? = null
  var hwRevision: String? = null
  var fwRevision: String? = null
  var swRevision: String? = null
  var extraFuncInfo: Byte? = null

  /**
   * Bit 3 of supportFuncInfo. toLong sign-extends a negative byte, but masking still leaves either
   * 0 or the positive bit value, so >= 1L is a plain bit test; e.g. 0x88 (-120) gives 8, hence
   * true.
   */
  fun isFrameSetAvailable(): Boolean =
    supportFuncInfo != null && (supportFuncInfo!!.toLong() and (1L shl 3)) >= 1L

  /**
   * Bit 1; 0x02 gives true.
   */
  fun isLiveViewAvailable(): Boolean =
    supportFuncInfo != null && (supportFuncInfo!!.toLong() and (1L shl 1)) >= 1L

  /**
   * Bit 0, so any odd supportFuncInfo makes this true.
   */
  fun isPrintFunctionAvailable(): Boolean =
    supportFuncInfo != null && (supportFuncInfo!!.toLong() and (1L shl 0)) >= 1L

  /**
   * Bit 2; 0x04 gives true, 0x03 false.
   */
  fun isUrlUploadAvailable(): Boolean =
    supportFuncInfo != null && (supportFuncInfo!!.toLong() and (1L shl 2)) >= 1L

  /**
   * Section 1 prints the raw byte in hex and lists bits 0–4. Bit 4 (camera log) is tested inline
   * because it has no method. Sections 2–14 print the versions and strings, showing "null" for any
   * unset field.
   */
  override fun toString(): String {
    val builder = StringBuilder()
    builder.append("\nWeldevik Info\n")
      .append("-----------------------------------\n")
      .append(
        "1.SupportFuncInfo              : ${
          String.format(
            "%02X ",
            supportFuncInfo
          )
        }"
      )
      .append("\n    1.1 PrintFunctionAvailable : ${isPrintFunctionAvailable()}")
      .append("\n    1.2 LiveViewAvailable      : ${isLiveViewAvailable()}")
      .append("\n    1.3 UrlUploadAvailable     : ${isUrlUploadAvailable()}")
      .append("\n    1.4 FrameSetAvailable      : ${isFrameSetAvailable()}")
      .append(
        "\n    1.5 CameraLogAvailable     : ${supportFuncInfo?.let { (it.toLong() and (1L shl 4)) >= 1L } ?: false}"
      )
      .append("\n2.DeviceInfoVersion            : $deviceInfoVersion")
      .append("\n3.SupportImgInfoVersion        : $supportImgInfoVersion")
      .append("\n4.BatteryInfoVersion           : $batteryInfoVersion")
      .append("\n5.PrinterFuncInfoVersion       : $printerFuncInfoVersion")
      .append("\n6.PrinterHistoryInfoVersion    : $printerHistoryInfoVersion")
      .append("\n7.CameraFuncInfoVersion        : $cameraFuncInfoVersion")
      .append("\n8.CameraHistoryInfoVersion     : $cameraHistoryInfoVersion")
      .append("\n9.ManufacturerName  : $manufacturerName")
      .append("\n10.ModelNumber      : $modelNumber")
      .append("\n11.SerialNumber     : $serialNumber")
      .append("\n12.HwRevision       : $hwRevision")
      .append("\n13.FwRevision       : $fwRevision")
      .append("\n14.SwRevision       : $swRevision")

    return builder.toString()
  }
}
