/*
 * Runs a ViewAction on the view. Kind 0 puts a Bitmap into the preview image, and any other kind
 * calls the payload as a lambda on the view.
 */
package app.liveview

import android.graphics.Bitmap
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import net.grandcentrix.thirtyinch.TiView
import net.grandcentrix.thirtyinch.ViewAction

internal class LiveViewSink(private val kind: Int, private val payload: Any) : ViewAction<TiView> {
    override fun call(value: TiView) {
        when (kind) {
            0 -> {
                val activity = value as LiveViewActivity
                val image = payload as Bitmap
                activity.binding.previewImage.apply {
                    setImageBitmap(image)
                    // Forces the preview to redraw with the new frame.
                    invalidate()
                }
            }
            else -> (payload as (TiView) -> Unit).invoke(value)
        }
    }
}
