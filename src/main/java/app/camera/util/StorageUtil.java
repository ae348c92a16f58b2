/*
 * Collection and file helpers. setOf builds an unmodifiable set of ids.
 * validateAdditionalParameters copies a parameter map and rejects null keys or values and any key
 * from the excluded set. listImageFiles checks permissions, then the external storage state, then
 * the root directory, before walking that directory top-down and collecting every entry that
 * passes the DispatchLambda(4) filter.
 */
package app.camera.util;

import android.os.Environment;

import app.collections2.ArrayUtils;
import app.storage.ExternalStorage;
import app.storage.FileOperations;
import app.strings.StringFormatter;
import app.ui.actions.DispatchLambda;

import com.evrerex.oneleicaapp.file.DirectoryNotInitializedError;
import com.evrerex.oneleicaapp.file.MissingPermissionError;
import com.evrerex.oneleicaapp.file.ReadFromDirectoryError;

import filewalk.WalkDirection;
import sequences.FileWalk;
import sequences.FilterSequence;
import sequences.SequenceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StorageUtil {

    public static Set setOf(String... ids) {
        if (ids.length > 0) {
            // Duplicate ids collapse into one element; an empty argument list returns the shared
            // Collections.EMPTY_SET.
            return Collections.unmodifiableSet(new HashSet(Arrays.asList(ids)));
        }
        return Collections.EMPTY_SET;
    }

    public static Map validateAdditionalParameters(Map<String, String> additionalParameters, Set<String> excludedKeys) {
        // LinkedHashMap keeps the caller's entry order, and the result is returned as an
        // unmodifiable view.
        LinkedHashMap validated = new LinkedHashMap();
        Iterator it = additionalParameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            InputFieldUtils.checkNotNull(key, "additional parameter keys cannot be null");
            InputFieldUtils.checkNotNull(value, "additional parameter values cannot be null");
            // One excluded key aborts the whole call with IllegalArgumentException; no partial map
            // is returned.
            if (excludedKeys.contains(key))
                throw new IllegalArgumentException(StringFormatter.concat("Parameter ", key, " is directly supported via the authorization request builder, use the builder method instead"));
            validated.put(key, value);
        }
        return Collections.unmodifiableMap(validated);
    }

    public static List listImageFiles(FileOperations fileOperations) {
        // The checks run in a fixed order, so a missing permission is reported before any
        // storage-state or directory problem.
        if (!fileOperations.hasAllPermissions()) {
            throw new MissingPermissionError();
        }
        ExternalStorage storage = fileOperations.storage;
        // Only the "mounted" and "mounted_ro" states allow reading; any other state throws
        // ReadFromDirectoryError.
        if (!ArrayUtils.toList(new String[]{"mounted", "mounted_ro"}).contains(Environment.getExternalStorageState())) {
            throw new ReadFromDirectoryError();
        } else {
            File rootDir = storage.rootDir;
            if (rootDir == null) {
                throw new DirectoryNotInitializedError();
            } else {
                File directory = new File(rootDir, "");
                // The walk starts at rootDir itself and goes top-down; toList reads the filtered
                // sequence fully into one list.
                FileWalk walk = new FileWalk(directory, WalkDirection.TOP_DOWN, null);
                DispatchLambda fileFilter = new DispatchLambda(4);
                FilterSequence filtered = new FilterSequence(walk, true, fileFilter);
                return SequenceUtils.toList(filtered);
            }
        }
    }
}
