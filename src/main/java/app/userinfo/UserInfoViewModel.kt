package app.userinfo

import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.auth.LoginManager
import app.lifecycle2.StateViewModel
import auth.PrefsUserInfoStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import user.UserInfo

/**
 * The signed-in user, or null when nobody is signed in.
 */
class UserInfoViewModel(
    private val store: PrefsUserInfoStore,
    val loginManager: LoginManager,
) : StateViewModel<UserInfo?>(null)
{
    init
    {
        refresh()
    }

    /** Reads the user from the store again, off the main thread. */
    fun refresh()
    {
        viewModelScope.launch(Dispatchers.IO) {
            val name = store.preferences.getString(store.nameKey, null)
            val email = store.preferences.getString(store.emailKey, null)
            updateState { if (name == null || email == null) null else UserInfo(name, email) }
        }
    }

    fun signOut()
    {
        store.preferences.edit { remove(store.nameKey).remove(store.emailKey) }
        refresh()
    }
}
