/*
 * Maps camera storages to StorageOption entries in comparator order, and defines the three-second
 * timeout that the Success and Failure steps carry.
 */
package app.camera.format

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import net.grandcentrix.libleica.CameraStorage

val timeout: Duration = 3.seconds

fun toStorageOptions(
    storages: HashSet<CameraStorage>
): PersistentList<StorageOptionEntry> {
    // Sorting first gives the unordered set a stable order; a storage that matches no
    // StorageOption entry is dropped, so the list can be shorter than the set.
    return storages.sortedWith(CameraStorageComparator())
        .mapNotNull { storage ->
            StorageOption.entries.firstOrNull { it.storage == storage }
                ?.let { StorageOptionEntry(it) }
        }
        .toPersistentList()
}
