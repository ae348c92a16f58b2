/*
 * One parsed licence entry that the repository builds and the adapter lists.
 */
package app.licenses

data class License(
    val artifactId: String,
    val name: String,
    val copyrightHolder: String,
    val licenseName: String,
    val licenseUrl: String,
    val url: String,
    val description: String,
)
