/*
 * Parcelable BubbleInfo with only title and description values, plus a shared offline default
 * instance.
 */
package com.evrerex.oneleicaapp.tetheredpreview

import android.os.Parcelable
import com.evrerex.oneleicaapp.R
import kotlinx.parcelize.Parcelize
import zenrorex.BubbleInfo

@Parcelize
data class NoIconBubbleInfo(
    val title: Int,
    val description: Int
) : BubbleInfo, Parcelable {

    companion object {
        /**
         * Both title and description point at the same tethered_preview_offline string resource.
         */
        val DEFAULT = NoIconBubbleInfo(
            title = R.string.tethered_preview_offline,
            description = R.string.tethered_preview_offline
        )
    }
}
