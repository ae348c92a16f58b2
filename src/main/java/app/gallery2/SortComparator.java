/*
 * Comparator variant chosen by kind. Kind 0 compares DownloadMediaRequest ids with the arguments
 * swapped, which reverses the order compareInts gives. Kind 1 and any other kind compare
 * PhotoFileType constants by ordinal in argument order. A wrong element type throws
 * ClassCastException.
 */
package app.gallery2;

import app.download.media.DownloadMediaRequest;
import app.util2.ComparisonHelper;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // obj2's id comes first here, so the two requests sort in the reverse of plain id
                // order.
                return ComparisonHelper.compareInts(((DownloadMediaRequest) obj2).mediaObjectId, ((DownloadMediaRequest) obj).mediaObjectId);
            case 1:
                return ComparisonHelper.compareInts(((PhotoFileType) obj).ordinal(), ((PhotoFileType) obj2).ordinal());
            default:
                return ComparisonHelper.compareInts(((PhotoFileType) obj).ordinal(), ((PhotoFileType) obj2).ordinal());
        }
    }
}
