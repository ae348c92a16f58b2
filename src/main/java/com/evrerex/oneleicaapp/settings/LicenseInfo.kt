package com.evrerex.oneleicaapp.settings

/** One entry of licenses.json as LicensesActivity reads it; description may be missing. */
data class LicenseInfo(
    val artifactId: String,
    val name: String,
    val copyrightHolder: String,
    val licenseName: String,
    val licenseUrl: String,
    val url: String,
    val description: String?,
)
