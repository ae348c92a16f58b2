/*
 * Holds one shared list of two key names: email and refresh_token.
 */
package app.auth;

import app.collections2.o_2;

import java.util.List;

public abstract class AuthConstants {
    public static final List excludedKeys = o_2.h(new String[]{"email", "refresh_token"});
}
