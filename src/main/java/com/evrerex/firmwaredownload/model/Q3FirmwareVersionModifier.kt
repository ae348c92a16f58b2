/*
 * Adjusts a Q3 camera's firmware version string by appending -pr_pp once. This happens when the
 * version cannot be parsed or is not newer than a fixed threshold, and the serial is in a fixed
 * set. FirmwareVersionModifier sends only LEICA_Q3 here, and the object holds only constant data,
 * so calls are independent.
 */
package com.evrerex.firmwaredownload.model

import app.sdk.FirmwareVersion as Version

internal object Q3FirmwareVersionModifier : CameraFirmwareVersionModifier {

    private const val Q3_PREPRODUCTION_SUFFIX = "-pr_pp"

    /**
     * Threshold built from 2, 0 and 2; only parsed versions strictly greater than it are returned
     * unchanged without looking at the serial.
     */
    private val q3LastVersionNeedingAddedSuffix = Version(2, 0, 2, null, null)

    /**
     * Serials are checked by exact string match, so case and padding must match.
     */
    private val q3PreproductionSerials: Set<String> = setOf(
        "5710533", "5710534", "5710548",
        "5710549", "5710568", "5710569", "5710570", "5710571", "5710572", "5710573", "5710574", "5710575",
        "5710576", "5710577", "5710578", "5710579", "5710580", "5710581", "5710582", "5710583", "5710584",
        "5710585", "5710586", "5710587", "5710588", "5710589", "5710590", "5710591", "5710592", "5710593",
        "5710594", "5710595", "5710596", "5710597", "5710598", "5710599", "5710600", "5710601", "5710602",
        "5710603", "5710604", "5710605", "5710606", "5710607", "5710608", "5710609", "5710610", "5710611",
        "5710612", "5710613", "5710614", "5710615", "5710616", "5710617", "5710618", "5710619", "5710620",
        "5710621", "5710624", "5710625", "5710626", "5710627", "5710628", "5710630", "5710531", "5710532",
        "5710535", "5710536", "5710537", "5710538", "5710539", "5710540", "5710541", "5710542", "5710543",
        "5710544", "5710545", "5710546", "5710547", "5710550", "5710551", "5710552", "5710553", "5710554",
        "5710555", "5710556", "5710557", "5710558", "5710559", "5710560", "5710561", "5710562", "5710563",
        "5710564", "5710565", "5710566", "5710567", "5733532", "5733533", "5733534", "5733535", "5733536",
        "5733537", "P000001", "P000002", "P000003", "P000004", "P000005", "P000006", "P000007", "P000008",
        "P000009", "P000010", "P000011", "P000012", "P000013", "P000014", "P000015", "P000016", "P000017",
        "P000018", "P000019", "P000020", "P000021", "P000022", "P000023", "P000024", "P000025", "P000026",
        "P000027", "P000028", "P000029", "P000030", "P000031", "P000032",
    )

    override fun modify(firmwareVersion: String, serialNumber: String): String {
        // The == true check turns an unparseable version (null) into false, so it falls through to
        // the serial check. For example, a version equal to the threshold with serial 5710533 gets
        // -pr_pp appended.
        return if (Version.parseIgnoringPreProdSuffixOrNull(versionString = firmwareVersion)
                ?.let { it > q3LastVersionNeedingAddedSuffix } == true) {
            // Firmware version is so new, no need to add -pr_pp suffix
            firmwareVersion
        } else {
            // needs check of the serial
            if (serialNumber in q3PreproductionSerials) {
                // add the -pr_pp suffix
                if (firmwareVersion.endsWith(Q3_PREPRODUCTION_SUFFIX, ignoreCase = true)) {
                    // The version already has the suffix in some letter case, so appending it
                    // again would double it.
                    firmwareVersion
                } else {
                    firmwareVersion + Q3_PREPRODUCTION_SUFFIX
                }
            } else {
                // Serials outside the set keep an old or unparseable version exactly as given.
                firmwareVersion
            }
        }
    }


    /**
     * Tries to parse the firmware version into a Version object.
     * If it is rejected as an invalid version, parsing is retried with -pr_pp removed
     * from the end of the input; a number format error or a second failure yields null.
     */
    private fun Version.Companion.parseIgnoringPreProdSuffixOrNull(versionString: String): Version? = try {
        parse(versionString)
    } catch (e: NumberFormatException) {
        // NumberFormatException is a subclass of IllegalArgumentException, so this catch must come
        // first; it yields null at once with no retry.
        null
    } catch (e: IllegalArgumentException) {
        try {
            // The retry strips only an exact lowercase -pr_pp, the form that modify appends.
            val stringWithoutSuffix = versionString.removeSuffix(Q3_PREPRODUCTION_SUFFIX)
            parse(stringWithoutSuffix)
        } catch (e: Exception) {
            null
        }
    }
}
