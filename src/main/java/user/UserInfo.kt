/*
 * Holds a user's name and email, compared by value.
 */
package user

data class UserInfo(val name: String, val email: String)
