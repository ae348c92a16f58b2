/*
 * Parcelable inline wrapper for a media ID string that must not be blank.
 */
package com.evrerex.oneleicaapp.tetheredpreview

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
@JvmInline
value class MediaId(val value: String) : Parcelable {
    init {
        // An empty or whitespace-only string throws IllegalArgumentException at construction.
        require(value.isNotEmpty() && value.isNotBlank()) {
            "Media ID must not be empty or blank but was (value: '$value')"
        }
    }
}
