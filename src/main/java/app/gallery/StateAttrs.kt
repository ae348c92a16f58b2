package app.gallery

import com.evrerex.oneleicaapp.R

// Single-attribute id arrays. Debian's aapt gives attributes type 1, so these name the attributes
// that stood as 0x7f0404cd, 0x7f0404cb and 0x7f0404cc.
@JvmField
val stateExpandedAttrs = intArrayOf(R.attr.state_video)

@JvmField
val stateEnabledAttrs = intArrayOf(R.attr.state_recording)

@JvmField
val stateCheckedAttrs = intArrayOf(R.attr.state_self_timer)
