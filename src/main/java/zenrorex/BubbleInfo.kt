package zenrorex

import android.os.Parcelable

/** What a bubble shows: a text pair, with an icon or a shot's thumbnail or neither. */
interface BubbleInfo : Parcelable
