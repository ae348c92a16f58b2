/*
 * Produces one context-bound object chosen by kind, fetched or built again on every invoke: the
 * location, Bluetooth or power service, one of two private preference files, the view
 * configuration, a scaled bitmap, or objects of other classes for kinds 0 and 4. Any kind above 7
 * gets the power service.
 */
package app.location

import T6.L6_2

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.PowerManager
import android.view.ViewConfiguration

class ServiceFactory(@JvmField val context: Context, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                R6.a_2(
                    context,
                    R6.a_2.i,
                    B6.b_2.a,
                    B6.e_2.b
                )
            }
            1 -> context.getSystemService("location") as LocationManager
            2 -> context.getSharedPreferences("feature_flags_settings", android.content.Context.MODE_PRIVATE)
            3 -> context.getSystemService(BluetoothManager::class.java)
            4 -> T8.g_2(context)
            5 -> ViewConfiguration.get(context)
            6 -> context.getSharedPreferences(
                "download_assistant_preferences", android.content.Context.MODE_PRIVATE
            )
            7 -> {
                val bitmap = L6_2.c(context, 2131231031)
                // The bitmap is scaled to a 14 dp square using the system density, truncated
                // toward zero; at density 2.0 that is 28 by 28 pixels.
                val sizeDp = 14
                Bitmap.createScaledBitmap(
                    bitmap,
                    (Resources.getSystem().displayMetrics.density * sizeDp).toInt(),
                    (sizeDp * Resources.getSystem().displayMetrics.density).toInt(),
                    true
                )
            }
            else -> context.getSystemService("power") as PowerManager
        }
    }
}
