/*
 * Class initialization creates OPTIONS as F6.b_2 with argument 3, plus profile and email Scope
 * objects.
 */
package auth2;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final F6.b_2 OPTIONS;

    static {
        OPTIONS = new F6.b_2(3);
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
