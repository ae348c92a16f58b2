/*
 * Answers, as a Boolean from call, whether any registered media object matches the keys of
 * mediaIdsByKey. It filters the registered records by fileType, or keeps all of them when fileType
 * is null, collects their uniqueIds and intersects those with the map's keys. A non-empty
 * intersection gives true. When the intersection is empty and a folder is given, it instead
 * matches photo paths against a pattern built from the folder, and each record's mediaId against
 * the map's values.
 */
package app.media2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import A2.StringFormatter;

import Hf.StringUtils;

import S6.ImageQualityOption;

import app.collections2.CollectionUtils;
import app.collections2.ListUtils;
import app.wakelock.ImageQuality;

public final class MediaFilterCallable implements Callable {
    public final ImageQuality fileType;
    public final Map mediaIdsByKey;
    public final String folder;
    public final UniqueIdManager helper;

    public MediaFilterCallable(ImageQuality fileType,
                               Map mediaIdsByKey, String folder, UniqueIdManager helper) {
        this.fileType = fileType;
        this.mediaIdsByKey = mediaIdsByKey;
        this.folder = folder;
        this.helper = helper;
    }

    @Override
    public final Object call() {
        List records;
        ImageQuality fileType = this.fileType;
        if (fileType != null) {
            Iterable iterable = FileTypeRegistry.getRegisteredFileTypes();
            ArrayList arrayList = new ArrayList();
            for (Object record : iterable) {
                String photoPath = ((PersistedMediaObject) record).photoPath;
                boolean matches;
                // Through ImageQualitySwitchMap only the quality with ordinal 2 reaches case 1,
                // and every other quality uses the extension check.
                switch (ImageQualitySwitchMap.$SwitchMap$app$wakelock$ImageQuality[fileType.ordinal()]) {
                    case 1: {
                        ImageQualityOption companion = ImageQuality.Companion;
                        // This case ignores the extension and matches any path containing
                        // _preview.
                        matches = StringUtils.contains(photoPath, "_preview", false);
                        break;
                    }
                    default:
                        // The text after the last dot is compared with the enum name, ignoring
                        // case. For example a.dng yields dng, which matches a constant named DNG.
                        matches = StringUtils.substringAfterLast('.', photoPath, photoPath)
                                .equalsIgnoreCase(fileType.name());
                        break;
                }
                if (matches) {
                    arrayList.add(record);
                }
            }
            records = arrayList;
        } else {
            records = FileTypeRegistry.getRegisteredFileTypes();
        }
        // Every kept record contributes its uniqueId, duplicates included. The set returned by
        // intersect drops them.
        ArrayList arrayList2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(records, 10));
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            arrayList2.add(((PersistedMediaObject) iterator.next()).uniqueId);
        }
        Set set = ListUtils.intersect(arrayList2, this.mediaIdsByKey.keySet());
        String folder = this.folder;
        // The fallback runs only when no id matched and folder is non-empty. An empty registry
        // skips it, and the method ends with false.
        if (set.isEmpty() && folder != null && folder.length() != 0) {
            List list = FileTypeRegistry.getRegisteredFileTypes();
            if (!list.isEmpty()) {
                Iterator iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    PersistedMediaObject mediaObject = (PersistedMediaObject) iterator2.next();
                    // The pattern is the folder with its last extension removed, plus a dot and
                    // the fileType name when one is set. For example folder L1.DNG with a constant
                    // named JPG gives L1.JPG.
                    String pattern = StringUtils.substringBeforeLast(folder, '.');
                    if (fileType != null) {
                        pattern = StringFormatter.concat(pattern, ".", fileType.name());
                    }
                    // A record counts only if its path contains the pattern and its mediaId, boxed
                    // as Long, is among the map's values, so those values must be Longs to match.
                    // The first such record returns true.
                    if (StringUtils.contains(mediaObject.photoPath, pattern, true)
                            && this.mediaIdsByKey.values().contains(Long.valueOf(mediaObject.mediaId))) {
                        return true;
                    }
                }
                return false;
            }
        }
        if (!set.isEmpty()) {
            return true;
        }
        return false;
    }
}
