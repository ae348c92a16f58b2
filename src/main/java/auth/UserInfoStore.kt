package auth

/**
 * Where the signed-in user's info is kept.
 */
interface UserInfoStore
