/*
 * Stores the numerator and denominator as given, without reducing them; an exposure time of 1/250
 * s is Rational(1, 250).
 */
package net.grandcentrix.libleica;

/**
 * A fraction, as EXIF stores exposure times.
 */
public final class Rational {

    /*package*/ final int mNumerator;

    /*package*/ final int mDenominator;

    public Rational(
            int numerator,
            int denominator) {
        this.mNumerator = numerator;
        this.mDenominator = denominator;
    }

    public int getNumerator() {
        return mNumerator;
    }

    public int getDenominator() {
        return mDenominator;
    }
}
