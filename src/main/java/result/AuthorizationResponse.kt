package result

import android.content.Intent

/**
 * What the sign-in screen returned: the intent that carries its answer.
 */
class AuthorizationResponse(val intent: Intent)
