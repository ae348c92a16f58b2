/*
 * Holds a small Compose label and two-way conversion between org.json trees and plain Kotlin maps
 * and lists. jsonToMap and unwrapJson recurse into each other, turning objects into
 * insertion-ordered maps, arrays into lists and JSONObject.NULL into null. mapToJson and wrapJson
 * do the reverse, starting from maps, collections and object arrays.
 */
package app.util2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

object JsonMapper {

    @Composable
    fun ShowIntLabel(value: Int, modifier: Modifier = Modifier) {
        val textValue = value.toString()
        val preset = LocalAlternateColors.current
        // Draws the text centred over the drawable, raised 2 dp from the bottom.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Icon(
                painter = IconPainter.painter(R.drawable.bg_round_box, 0),
                contentDescription = null
            )
            Text(
                text = textValue,
                modifier = Modifier.padding(bottom = 2.dp),
                fontSize = FontSizeProvider.fontSize(10),
                style = preset.player
            )
        }
    }

    fun jsonToMap(obj: JSONObject): LinkedHashMap<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next() as String
            // The LinkedHashMap keeps keys in the order the object's keys iterator returns them.
            result[key] = unwrapJson(obj.get(key))
        }
        return result
    }

    fun unwrapJson(value: Any?): Any? {
        if (value is JSONObject) {
            return jsonToMap(value)
        }
        if (value is JSONArray) {
            val list = ArrayList<Any?>()
            val len = value.length()
            var i = 0
            while (i < len) {
                list.add(unwrapJson(value.get(i)))
                i++
            }
            return list
        }
        // A BigDecimal becomes a Double, so only double precision survives, while other numbers,
        // strings and booleans pass through unchanged. Example: the JSON {"a":[1,null]} gives the
        // map {a=[1, null]}.
        if (value is BigDecimal) {
            return value.toDouble()
        }
        return if (value == JSONObject.NULL) {
            null
        } else {
            value
        }
    }

    fun mapToJson(map: Map<*, *>?): JSONObject? {
        if (map == null) {
            return null
        } else {
            val result = JSONObject()
            for (entry in map.entries) {
                // Entries whose key is not a String are skipped
                val key = entry.key as? String ?: continue
                // A null value is stored as JSONObject.NULL, because JSONObject.put with null
                // would remove the key instead of keeping it.
                result.put(key, wrapJson(entry.value) ?: JSONObject.NULL)
            }
            return result
        }
    }

    fun wrapJson(value: Any?): Any? {
        if (value is Map<*, *>) {
            return mapToJson(value)
        }
        if (value is Collection<*>) {
            val arr = JSONArray()
            for (item in value) {
                arr.put(wrapJson(item))
            }
            return arr
        }
        // Only object arrays match Array<*>, so primitive arrays such as IntArray fall through and
        // are returned unwrapped.
        if (value is Array<*>) {
            val arr = JSONArray()
            for (item in value) {
                arr.put(wrapJson(item))
            }
            return arr
        }
        return value
    }
}
