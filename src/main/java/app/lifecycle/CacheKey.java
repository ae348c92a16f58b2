/*
 * Key object wrapping one int value, with value-based equals and hashCode.
 */
package app.lifecycle;

import D6.t_2;

import java.util.Arrays;

public final class CacheKey {
    public final int value;

    public CacheKey(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CacheKey)) {
            return false;
        }
        CacheKey globalKey = (CacheKey) object;
        return this.value == globalKey.value && t_2.i(null, null) && t_2.i(null, null);
    }

    @Override
    public final int hashCode() {
        // The array's other slots are constants, so the hash depends only on value: keys with
        // equal values always hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.value), Boolean.FALSE, null, null});
    }
}
