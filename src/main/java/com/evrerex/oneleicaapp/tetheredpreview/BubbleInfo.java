/*
 * Parcelable value holding a media id plus two string resource ids, one for a title and one for a
 * description. Equality, hashing and the text form cover all three fields, and EMPTY stands for no
 * media, with an empty id and the unknown camera family name as both texts.
 */
package com.evrerex.oneleicaapp.tetheredpreview;

import a0.j1_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.leica_camera.app.R;

import creators.BubbleInfoCreator;

import ri.b_2;

import s.u_2;

public final class BubbleInfo implements Parcelable {
    public static final Creator<BubbleInfo> CREATOR = new BubbleInfoCreator(24);
    public static final BubbleInfo EMPTY;
    public final int description;
    public final String mediaId;
    public final int title;

    static {
        EMPTY = new BubbleInfo("", R.string.camera_family_name_unknown, R.string.camera_family_name_unknown);
    }

    public BubbleInfo(String mediaId, int title, int description) {
        b_2.i(mediaId, "mediaId");
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BubbleInfo)) {
            return false;
        }
        BubbleInfo bubbleInfo = (BubbleInfo) obj;
        if (!b_2.b(this.mediaId, bubbleInfo.mediaId) || this.title != bubbleInfo.title || this.description != bubbleInfo.description) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Integer.hashCode(this.description) + j1_2.b(this.title, this.mediaId.hashCode() * 31, 31);
    }

    public final String toString() {
        return u_2.d(new StringBuilder("BubbleInfo(mediaId=").append(this.mediaId).append(", title=").append(this.title)
                .append(", description="), this.description, ")");
    }

    /**
     * Fields are written as a string and two ints in the order mediaId, title, description; the
     * reading side must take them back in that same order or the values shift.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        b_2.i(parcel, "out");
        parcel.writeString(this.mediaId);
        parcel.writeInt(this.title);
        parcel.writeInt(this.description);
    }
}
