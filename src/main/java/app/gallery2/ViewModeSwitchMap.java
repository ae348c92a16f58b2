/*
 * Builds switch lookup tables using literal indexes rather than ordinal() calls. The ViewMode
 * table maps slot 3 to 1, 0 to 2, 1 to 3, 2 to 4 and 4 to 5, and is published in
 * $SwitchMap$modes$ViewMode. A second table over PhotoFileType is filled the same way: slots 1, 2,
 * 0, 4 and 3 get 1 to 5.
 */
package app.gallery2;

import enums.EntryList;
import modes.ViewMode;

public abstract class ViewModeSwitchMap {
    public static final int[] $SwitchMap$modes$ViewMode;

    static {
        // The table length is the number of ViewMode constants, so the literal indexes need at
        // least five constants. An index past the end throws ArrayIndexOutOfBoundsException, which
        // the NoSuchFieldError catches do not handle.
        int[] map = new int[ViewMode.values().length];
        try {
            // Because the positions are literal, the case numbers follow the order in which
            // ViewMode declares its constants.
            map[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = ViewMode.entries;
            map[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = ViewMode.entries;
            map[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = ViewMode.entries;
            map[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = ViewMode.entries;
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$modes$ViewMode = map;
        // This table has the same length requirement: PhotoFileType needs at least five constants
        // for index 4.
        int[] fileTypeMap = new int[PhotoFileType.values().length];
        try {
            fileTypeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PhotoFileType fileType = PhotoFileType.LTHUMB;
            fileTypeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PhotoFileType fileType = PhotoFileType.LTHUMB;
            fileTypeMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PhotoFileType fileType = PhotoFileType.LTHUMB;
            fileTypeMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PhotoFileType fileType = PhotoFileType.LTHUMB;
            fileTypeMap[3] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
