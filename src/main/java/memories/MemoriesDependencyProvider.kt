package memories

import com.evrerex.feature.qualara.memories.MemoriesFragment
import org.koin.android.ext.android.get
import permissions.PermissionRequester
import app.sdk.QualaraSettings

// Supplies the fragment's injected dependencies, or the fragment itself, depending on kind.
internal class MemoriesDependencyProvider(private val fragment: MemoriesFragment, private val kind: Int) :
    () -> Any {

    override fun invoke(): Any {
        // Kinds 0 and 1 resolve from Koin on every call; any other kind returns the fragment
        // itself.
        return when (kind) {
            0 -> fragment.get<PermissionRequester>()
            1 -> fragment.get<QualaraSettings>()
            else -> fragment
        }
    }
}
