/*
 * Serializable value holding a collection of media id strings and three flags: share, isLocal and
 * isDetail. The constructor derives share and isDetail from an int mask. Equals, hashCode and
 * toString all cover the same four fields. The collection is stored as passed, so equality follows
 * that collection's own equals.
 */
package app.gallery2;

import text.StringFormatter;

import java.io.Serializable;
import java.util.Collection;

public final class DownloadShareMediaState implements Serializable {
    public final boolean isDetail;
    public final boolean isLocal;
    public final Collection<String> mediaIds;
    public final boolean share;

    // Bit 2 of the mask turns share off, bit 8 forces isDetail to false.
    public DownloadShareMediaState(Collection<String> mediaIds, boolean isLocal, boolean isDetail, int mask) {
        // Only the mask values 2 and 8 are tested; other bits are ignored. For example, mask 10
        // gives share false and isDetail false whatever was passed, and mask 0 gives share true
        // and keeps isDetail.
        boolean share = (mask & 2) == 0;
        boolean detail = (mask & 8) != 0 ? false : isDetail;
        this.mediaIds = mediaIds;
        this.share = share;
        this.isLocal = isLocal;
        this.isDetail = detail;
    }

    /** Camera media reach the phone through transfers; local media are already there. */
    public final boolean isTransfer() {
        return !this.isLocal;
    }

    /** No caller asks for raw merging: the constructor takes no such flag. */
    public final boolean isRawMergeEnabled() {
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadShareMediaState)) {
            return false;
        }
        DownloadShareMediaState downloadShareMediaState = (DownloadShareMediaState) other;
        return this.mediaIds.equals(downloadShareMediaState.mediaIds) && this.share == downloadShareMediaState.share && this.isLocal == downloadShareMediaState.isLocal && this.isDetail == downloadShareMediaState.isDetail;
    }

    @Override
    public final int hashCode() {
        int mediaIdsHash = this.mediaIds.hashCode();
        // The hash folds mediaIds, share, isLocal and isDetail in that order with multiplier 31.
        // These are exactly the fields equals compares, so equal states always hash alike.
        return Boolean.hashCode(this.isDetail) + 31 * (Boolean.hashCode(this.isLocal) + 31 * (Boolean.hashCode(this.share) + mediaIdsHash * 31));
    }

    @Override
    public final String toString() {
        return StringFormatter.appendEnd(new StringBuilder("DownloadShareMediaState(mediaIds=").append(this.mediaIds).append(", share=").append(this.share)
                .append(", isLocal=").append(this.isLocal).append(", isDetail="), this.isDetail, ")");
    }
}
