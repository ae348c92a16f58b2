/*
 * Turns a directory-creation event into an RxSourceOperator over that directory's path, through
 * one shared MAPPER instance.
 */
package app.storage

import app.rx.RxSourceOperator
import Dd.g_2
import java.io.File

class DirectoryMapper(
) : g_2<DirCreate, RxSourceOperator<File>> {
    override fun apply(event: DirCreate): RxSourceOperator<File> {
        return RxSourceOperator(event.path, 7)
    }

    companion object {
        val MAPPER = DirectoryMapper()
    }
}
