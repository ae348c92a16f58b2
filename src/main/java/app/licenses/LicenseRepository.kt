/*
 * Reads a JSON array of licence objects from an app asset on the IO dispatcher and turns it into a
 * list of License values. The list is wrapped in a Result, so read and parse errors come back as
 * failures instead of being thrown.
 */
package app.licenses

import app.lifecycle2.EventLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.IOException

class LicenseRepository(
    private val assetReader: AssetReader,
    eventLog: EventLog
) {
    suspend fun loadLicenses(assetName: String): Result<List<License>> {
        return try {
            Result.success(withContext(Dispatchers.IO) {
                val jsonBody = assetReader.context.assets.open(assetName).use { stream ->
                    stream.bufferedReader().use { it.readText() }
                }
                // A blank asset counts as a failure, not as an empty list.
                if (jsonBody.isBlank()) {
                    throw IOException("$assetName is empty")
                }
                val licenses = mutableListOf<License>()
                val licensesJson = JSONArray(jsonBody)
                for (index in 0 until licensesJson.length()) {
                    // Stops reading entries once the coroutine is no longer active.
                    if (!isActive) break
                    // Entries that are not objects are skipped. A missing artifactId throws a
                    // JSONException and fails the whole load, while the other fields default to
                    // empty strings.
                    val licenseJson = licensesJson.optJSONObject(index) ?: continue
                    licenses += License(
                        artifactId = licenseJson.getString("artifactId"),
                        copyrightHolder = licenseJson.optString("copyrightHolder"),
                        name = licenseJson.optString("name"),
                        url = licenseJson.optString("url"),
                        licenseName = licenseJson.optString("licenseName"),
                        licenseUrl = licenseJson.optString("licenseUrl"),
                        description = licenseJson.optString("description")
                    )
                }
                // The resulting list is in reverse asset order.
                licenses.reverse()
                licenses
            })
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it does not become a failure result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
