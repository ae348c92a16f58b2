/*
 * With operation 0 the state must be a SettingsUiState and receives userInfo. Otherwise it must be
 * an AccountUiState, and a null userInfo throws NullPointerException.
 */
package app.settings

import account.AccountUiState
import user.UserInfo

internal class UserInfoReducer(private val userInfo: UserInfo?, private val operation: Int) :
    (Any) -> Any {
    override fun invoke(state: Any): Any {
        when (operation) {
            0 -> return (state as SettingsUiState).copy(userInfo = userInfo)
            else -> return (state as AccountUiState).copy(account = userInfo!!.account)
        }
    }
}
