package app.util2

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

/** Draws a drawable resource into a bitmap of its own size. */
object BitmapLoader {
    fun loadBitmap(context: Context, resId: Int): Bitmap =
        AppCompatResources.getDrawable(context, resId)!!.toBitmap()
}
