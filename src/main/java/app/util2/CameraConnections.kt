/*
 * Looks up the connection service behind a connection-state source and truncates JSON trees in
 * place. truncateObject and truncateJsonArray call each other recursively. Every string value
 * longer than 1024 chars is cut to its first 1024, nested objects and arrays are walked the same
 * way, and other values are left alone. Both methods change and return the instance they receive,
 * so callers see the change through any reference they already hold.
 */
package app.util2

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import net.grandcentrix.leicasdk.connection.ConnectionService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CameraConnections {

    private const val MAX_PROPERTIES = 1024
    private const val MAX_STRING_LENGTH = 1024

    /**
     * Throws ClassCastException if the source is not the live CameraConnection, and
     * IllegalStateException when its connectionService is null.
     */
    fun getConnectionService(source: ConnectionStateSource): ConnectionService {
        return (source as CameraConnection).connectionService
            ?: throw IllegalStateException("Not connected to camera. Connect first and retry")
    }

    // Cuts long string values in place, descending into nested objects and arrays
    fun truncateObject(json: JSONObject?): JSONObject {
        if (json == null) {
            return JSONObject()
        }
        // The property limit covers only this object's own keys and is checked before any value
        // changes: exactly 1024 keys pass, and 1025 throw.
        if (json.length() > MAX_PROPERTIES) {
            throw IllegalArgumentException("Too many properties (more than $MAX_PROPERTIES) in JSON")
        }
        for (key in json.keys()) {
            try {
                val value = json.get(key)
                if (value is String) {
                    val v = value
                    // Example: a 1500-char string is replaced by its first 1024 chars, while a
                    // 1024-char string is kept as it is.
                    val truncated = if (v.length > MAX_STRING_LENGTH) {
                        v.substring(0, MAX_STRING_LENGTH)
                    } else {
                        v
                    }
                    json.put(key, truncated)
                } else if (value.javaClass == JSONObject::class.java) {
                    json.put(key, truncateObject(value as JSONObject))
                } else if (value.javaClass == JSONArray::class.java) {
                    val truncatedArray = truncateJsonArray(value as JSONArray)
                    json.put(key, truncatedArray)
                }
            } catch (e: JSONException) {
                // A JSONException from this key or from the nested recursive calls is rethrown as
                // IllegalArgumentException, and the original cause is dropped.
                throw IllegalArgumentException("JSON parsing error. Too long (> $MAX_STRING_LENGTH chars) or invalid JSON")
            }
        }
        return json
    }

    fun truncateJsonArray(jsonArray: JSONArray): JSONArray {
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray.get(i)
            if (value is String) {
                val v = value
                val truncated = if (v.length > MAX_STRING_LENGTH) {
                    v.substring(0, MAX_STRING_LENGTH)
                } else {
                    v
                }
                jsonArray.put(i, truncated)
                continue
            }
            if (value.javaClass == JSONObject::class.java) {
                jsonArray.put(i, truncateObject(value as JSONObject?))
                continue
            }
            if (value.javaClass == JSONArray::class.java) {
                jsonArray.put(i, truncateJsonArray(value as JSONArray))
            }
        }
        return jsonArray
    }
}
