/*
 * Parcelable BubbleInfo that carries three Int values: an icon, a title and a description.
 */
package com.evrerex.oneleicaapp.tetheredpreview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import zenrorex.BubbleInfo

@Parcelize
data class IconBubbleInfo(
    val icon: Int,
    val title: Int,
    val description: Int
) : BubbleInfo, Parcelable
