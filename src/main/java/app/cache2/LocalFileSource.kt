package app.cache2

import android.os.FileObserver
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * The files of a phone folder: first all of them as added, then each file created in or removed
 * from it, as (added, removed) pairs.
 */
class LocalFileSource {
    fun observe(directory: File): Observable<Pair<List<File>, List<File>>> =
        Observable.create { source ->
            val emitter = source.serialize()
            val observer = object : FileObserver(directory, CREATE or MOVED_TO or DELETE or MOVED_FROM) {
                override fun onEvent(event: Int, path: String?) {
                    val file = File(directory, path ?: return)
                    if (event and (CREATE or MOVED_TO) != 0) {
                        emitter.onNext(listOf(file) to emptyList())
                    } else {
                        emitter.onNext(emptyList<File>() to listOf(file))
                    }
                }
            }
            emitter.setCancellable { observer.stopWatching() }
            observer.startWatching()
            emitter.onNext((directory.listFiles()?.filter { it.isFile } ?: emptyList()) to emptyList())
        }
}
