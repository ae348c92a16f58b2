/*
 * Opens the app-private shared preferences file "oauth2preference" once at construction and fixes
 * the two key names used for a user's name and email.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User info keys kept in private preferences.
 */
public final class PrefsUserInfoStore implements UserInfoStore {
    public final SharedPreferences preferences;
    public final String nameKey;
    public final String emailKey;

    public PrefsUserInfoStore(Context context) {
        this.preferences = context.getSharedPreferences("oauth2preference", Context.MODE_PRIVATE);
        this.nameKey = "user_info_name";
        this.emailKey = "user_info_email";
    }
}
