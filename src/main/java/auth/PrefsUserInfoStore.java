package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User info keys kept in private preferences (mode 0 is Context.MODE_PRIVATE).
 */
public final class PrefsUserInfoStore implements UserInfoStore {
    public final SharedPreferences preferences;
    public final String nameKey;
    public final String emailKey;

    public PrefsUserInfoStore(Context context) {
        this.preferences = context.getSharedPreferences("oauth2preference", 0);
        this.nameKey = "user_info_name";
        this.emailKey = "user_info_email";
    }
}
