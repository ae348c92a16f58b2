/*
 * One shared B6.b_2 value. equals rejects objects that are not DefaultAuthOptions, then returns
 * the result of five t_2.i calls on null pairs and reads no fields. hashCode hashes a fixed
 * nine-element array, so every instance gets the same hash.
 */
package auth2;

import D6.t_2;

import java.util.Arrays;

public final class DefaultAuthOptions implements B6.b_2 {
    public static final DefaultAuthOptions INSTANCE = new DefaultAuthOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DefaultAuthOptions)) {
            return false;
        }
        return t_2.i(null, null) && t_2.i(null, null) && t_2.i(null, null) && t_2.i(null, null) && t_2.i(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
