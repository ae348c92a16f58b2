package nativeloader

import android.content.Context
import com.getkeepsafe.relinker.ReLinker

/**
 * Loads the SDK's native library through ReLinker, which unpacks it from the APK again when the
 * installed copy is missing or broken.
 *
 * @param retries how many more times a failed load is tried before its error is thrown
 */
class NativeLibraryLoader(private val retries: Int) {

    var logger: ReLinker.Logger? = null

    fun loadLibrary(context: Context) {
        var attempt = 0
        while (true) {
            try {
                ReLinker.log(logger).loadLibrary(context, LIBRARY_NAME)
                return
            } catch (error: UnsatisfiedLinkError) {
                if (attempt++ >= retries) throw error
            }
        }
    }

    companion object {
        const val LIBRARY_NAME = "libleica"
    }
}
