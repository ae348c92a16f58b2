/*
 * Immutable value that pairs two ints, before and after. Equality, hashing and toString are all
 * based on both fields. The look classes build their example lists from these pairs.
 */
package app.camera2;

import A2.StringFormatter;

public final class BeforeAfterExample {
    public final int after;
    public final int before;

    public BeforeAfterExample(int before, int after) {
        this.before = before;
        this.after = after;
    }

    @Override 
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BeforeAfterExample(before=");
        sb.append(this.before);
        sb.append(", after=");
        // Hands the after value and the closing parenthesis to StringFormatter.appendAndFinish,
        // whose return value is the finished string.
        return StringFormatter.appendAndFinish(sb, this.after, ")");
    }

    @Override 
    public int hashCode() {
        // Computes before*31+after, with int overflow wrapping. For example, before=1 and after=2
        // hash to 33.
        return (Integer.hashCode(this.before) * 31) + Integer.hashCode(this.after);
    }

    @Override 
    public boolean equals(Object obj) {
        // The identity check returns true at once. Otherwise the result is true only for another
        // BeforeAfterExample whose two fields both match, so null or another type gives false.
        if (this != obj) {
            if (obj instanceof BeforeAfterExample) {
                BeforeAfterExample beforeAfterExample = (BeforeAfterExample) obj;
                if (this.before == beforeAfterExample.before && this.after == beforeAfterExample.after) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
