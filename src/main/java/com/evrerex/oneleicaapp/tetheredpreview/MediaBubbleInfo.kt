/*
 * Parcelable BubbleInfo that pairs a validated MediaId with Int title and description values.
 */
package com.evrerex.oneleicaapp.tetheredpreview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import zenrorex.BubbleInfo

@Parcelize
data class MediaBubbleInfo(
    val mediaId: MediaId,
    val title: Int,
    val description: Int
) : BubbleInfo, Parcelable
