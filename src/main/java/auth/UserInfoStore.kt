package auth

/** Where the signed-in user's name and e-mail are kept. */
interface UserInfoStore
