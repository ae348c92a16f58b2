package accounts

/** The signed-in account that the sign-in gate is handed; the gate keeps none of it. */
interface AccountProvider
