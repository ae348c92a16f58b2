/*
 * Picks the first file, in list order, for which the check against targetName (called with true)
 * passes. If no file matches, including when the list is empty, it throws
 * MediaObjectNotFoundException naming targetName.
 */
package app.cache2

import com.evrerex.oneleicaapp.gallery.repo.PhotoRepositoryException
import java.io.File
import pe.j_2

internal class MediaFinder(private val targetName: String) : Dd.g_2<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(data: Any): Any {
        val files = data as List<File>
        return files.find {
            Hf.o_2.p(j_2.g(it), targetName, true)
        } ?: throw PhotoRepositoryException.MediaObjectNotFoundException(targetName)
    }

}
