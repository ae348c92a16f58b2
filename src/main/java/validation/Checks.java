package validation;

public final class Checks {
    private Checks() {
    }

    /** An enum-like int of 0 stands for a missing value, which is refused with its name. */
    public static void checkValue(int value, String name) {
        if (value == 0) {
            throw new NullPointerException(name);
        }
    }
}
